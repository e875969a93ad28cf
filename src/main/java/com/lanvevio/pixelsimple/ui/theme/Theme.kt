/*
 * Wraps the given composable content in MaterialTheme with its default colors and typography.
 */
package com.lanvevio.pixelsimple.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun PixelSimpleTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
