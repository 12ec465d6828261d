// Stand-in for ByteDance AppLog's (bdtracker) obfuscated vendor device-id service interface x3, which no registry
// serves (bare type).
package com.bytedance.bdtracker;

public interface x3 {
}
