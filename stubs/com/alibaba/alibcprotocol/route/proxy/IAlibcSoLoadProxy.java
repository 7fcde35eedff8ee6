package com.alibaba.alibcprotocol.route.proxy;

import android.content.Context;

/**
 * Stand-in for the trade SDK's native library loading.
 */
public interface IAlibcSoLoadProxy {

    void registerSoLoad(String name, String dir);

    void initSoLoad(Context context, String zipName, String zipDir);

    void loadSo(Context context, String zipName, String zipDir, String name);
}
