// Stand-in for ByteDance AppLog's (bdtracker) obfuscated vendor device-id service interface b, which no registry
// serves (bare type).
package com.bytedance.bdtracker;

public interface b {
}
