// Stand-in for the LANDI scan engine's module type (the app only declares a field of it).
package com.landicorp.android.scan.scanDecoder;

public class ScanModule {
}
