/**
 * Declares the module, the platform and library modules it requires, and the four packages it
 * exports.
 */
module MyBackup {
    requires java.datatransfer;
    requires java.desktop;
    requires java.prefs;
    requires wrapper;
    requires jna;
    requires jdk.security.auth;

    exports Backup.Gui.Service;
    exports Backup;
    exports Backup.Gui;
    exports Backup.Activity;

}
