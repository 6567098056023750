/*
 * Stand-in for the Unity Ads banner positions.
 */
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
