/*
 * Message command numbers. A response's number is its request's number with bit 0x8000 set, so
 * 0x0101 is answered by 0x8101.
 */
package com.fentenix.mpay.message;

public interface CommandID {
    int SDK_QUERY = 0x0101;
    int SDK_QUERY_RSP = 0x8101;
}
