package com.zalnolia.app.bankhx;

public final class R {
}
