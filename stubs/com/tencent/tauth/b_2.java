/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), a sign-in and share service that is not rebuilt
 * here: the callback of a share, cancelled a(), completed a(Object) or failed a(d).
 */
package com.tencent.tauth;

public interface b_2 {
    void a();

    void a(Object response);

    void a(d error);
}
