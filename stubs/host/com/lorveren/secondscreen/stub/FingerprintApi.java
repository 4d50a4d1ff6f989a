/* Stub server part (see StubServer): to be filled by its issue. */
package com.lorveren.secondscreen.stub;

class FingerprintApi {
    static void register(StubServer server) {
    }
}
