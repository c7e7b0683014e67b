package com.welvotec.welvotec;

public final class R {
}
