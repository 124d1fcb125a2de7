/*
 * Turns a System.exit made inside a Runnable into a returned status. exitStatusOf installs this
 * manager, checkExit throws the private Exited exception carrying the status, and the catch
 * returns it. Every other permission check passes. The finally block removes the manager, so code
 * after the call runs without it. Any other exception from the Runnable propagates unchanged.
 */
package com.renvato.sydhf;

import java.security.Permission;

/**
 * Catches System.exit while a piece of the app runs, so that a run or a test sees the process end
 * with its status and the JVM goes on.
 */
public final class ExitTrap extends SecurityManager {
    private static final class Exited extends SecurityException {
        final int status;

        Exited(int status) {
            this.status = status;
        }
    }

    /** The status that the app exited with while running, or null when it did not exit. */
    public static Integer exitStatusOf(Runnable running) {
        System.setSecurityManager(new ExitTrap());
        try {
            running.run();
            return null;
        } catch (Exited exited) {
            return exited.status;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Override
    public void checkExit(int status) {
        throw new Exited(status);
    }

    /**
     * Both checkPermission overrides allow everything, so setting this manager and later clearing
     * it with setSecurityManager(null) is not refused; only exit is trapped.
     */
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }
}
