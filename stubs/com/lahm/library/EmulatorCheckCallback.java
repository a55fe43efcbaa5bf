// Replacement for EasyProtector's EmulatorCheckCallback, which is not served.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
