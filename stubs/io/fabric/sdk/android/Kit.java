/*
 * Stand-in for io.fabric.sdk.android.Kit, the base of the Fabric kits (here only the Crashlytics
 * stand-in), which no Maven registry serves.
 */
package io.fabric.sdk.android;

public abstract class Kit
{
}
