/*
 * Holds a bottom navigation entry's label, route, and normal and selected icons.
 */
package com.lorvonia.app

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(val name:String, val route:String, val icon: ImageVector, val selectedIcon: ImageVector)
