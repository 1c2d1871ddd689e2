package com.miromex.twitterandroid;

public final class R {
    public static final class drawable {
        public static final int twitter_img_off=0x7f0200e3;
        public static final int twitter_img_on=0x7f0200e4;
        public static final int twitter_icon=0x7f0200e2;  
    }
}
