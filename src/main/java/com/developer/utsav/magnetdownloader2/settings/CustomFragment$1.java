package com.developer.utsav.magnetdownloader2.settings;

import com.developer.utsav.magnetdownloader2.MyApplication;

import java.util.List;

/**
 * Runnable that hands the captured application and list to CustomFragment.saveSearchOrder when run.
 */
final class CustomFragment$1 implements Runnable {
    final MyApplication val$a;
    final List val$b;

    CustomFragment$1(MyApplication myApplication, List list) {
        this.val$a = myApplication;
        this.val$b = list;
    }

    @Override
    public final void run() {
        CustomFragment.saveSearchOrder(this.val$a, this.val$b);
    }
}
