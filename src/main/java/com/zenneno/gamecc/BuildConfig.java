package com.zenneno.gamecc;

public final class BuildConfig {
}
