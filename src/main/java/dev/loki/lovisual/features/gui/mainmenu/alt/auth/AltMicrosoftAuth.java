/*
 * Runs a Microsoft device-code sign-in for the alt manager and keeps its progress as text for the
 * UI. start() requests a code, which is shown and copied, then waits for the login to finish.
 * Success or failure always ends in finish(), which stores and activates the new account or shows
 * the error. The pending flag, code, link and status are shared with the renderer through the
 * getters. Every change made from the async callbacks goes through dispatchToClient, so it runs on
 * the client thread whenever a Minecraft instance exists.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt.auth;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;
import dev.loki.lovisual.features.account.SkinManager;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltAccountOps;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics;
import dev.loki.lovisual.util.session.MicrosoftSessionResult;
import dev.loki.lovisual.util.session.microsoft.auth.MicrosoftAuthService;
import dev.loki.lovisual.util.session.microsoft.auth.MicrosoftDeviceCode;
import dev.loki.lovisual.util.text.edit.ClipboardUtil;

import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

public final class AltMicrosoftAuth {
    private final AccountConfig accountConfig;
    /**
     * Runs only after a successful sign-in. The no-op default lets finish() call it without a null
     * check.
     */
    private Runnable onSettled = () -> {};

    private boolean authPending;
    private String userCode = "";
    private String verificationUrl = "";
    private String status = "";

    public AltMicrosoftAuth(AccountConfig accountConfig) {
        this.accountConfig = accountConfig;
    }

    public void setOnSettled(Runnable onSettled) {
        this.onSettled = onSettled == null ? () -> {} : onSettled;
    }

    public boolean isAuthPending() { return authPending; }
    public String getUserCode() { return userCode; }
    public String getVerificationUrl() { return verificationUrl; }
    public String getStatus() { return status; }

    public void start() {
        // A second call while a sign-in is pending requests no new code; it copies the current
        // code or link again.
        if (authPending) {
            copyAuthData();
            return;
        }

        authPending = true;
        userCode = "";
        verificationUrl = "";
        status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.requesting_code");

        MicrosoftAuthService.requestDeviceCode()
            .thenCompose(code -> {
                // The code is shown on the client thread while the same future chain goes on to
                // wait for the login.
                dispatchToClient(() -> showDeviceCode(code));
                return MicrosoftAuthService.loginWithDeviceCode(code);
            })
            .whenComplete((session, throwable) -> dispatchToClient(() -> {
                if (throwable != null) {
                    finish(null, throwable);
                } else {
                    finish(session, null);
                }
            }));
    }

    private void showDeviceCode(MicrosoftDeviceCode code) {
        // A null code leaves the "requesting" status in place.
        if (code == null) return;
        userCode = code.userCode();
        verificationUrl = code.verificationUri().toString();
        status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.use_link");
        copyAuthData();
    }

    private void finish(MicrosoftSessionResult session, Throwable throwable) {
        authPending = false;
        if (throwable != null) {
            status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.auth_failed");
            userCode = "";
            verificationUrl = "";

            // A non-blank root-cause message replaces the generic failure text, shortened to fit
            // the field.
            Throwable root = unwrap(throwable);
            if (root != null && root.getMessage() != null && !root.getMessage().isBlank()) {
                status = ellipsizeStatus(root.getMessage());
            }
            return;
        }

        // A null entry counts as a failure, so onSettled is not run.
        AccountEntry entry = accountConfig.addMicrosoftAccount(session);
        if (entry == null) {
            status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.auth_failed");
            userCode = "";
            verificationUrl = "";
            return;
        }

        accountConfig.setActiveAccount(entry);
        SkinManager.getSkin(entry.getName());
        status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.authorized", entry.getName());
        userCode = "";
        verificationUrl = "";
        onSettled.run();
    }

    public void copyAuthData() {
        // The code takes priority over the link. If both are blank, nothing is copied and the
        // status stays the same.
        if (!userCode.isBlank()) {
            ClipboardUtil.copy(userCode);
            status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.code_copied");
        } else if (!verificationUrl.isBlank()) {
            ClipboardUtil.copy(verificationUrl);
            status = AltUiMetrics.tr("screen.lovisual.alt_manager.status.link_copied");
        }
    }

    public void openLoginSite() {
        // Before a link arrives, this opens the public Microsoft link page.
        String target = verificationUrl.isBlank() ? "https://www.microsoft.com/link" : verificationUrl;
        Util.getPlatform().openUri(target);
    }

    private static void dispatchToClient(Runnable runnable) {
        if (runnable == null) return;

        Minecraft mc = Minecraft.getInstance();
        // With no client instance, or already on its thread, the task runs at once. Otherwise it
        // is queued with execute.
        if (mc == null) {
            runnable.run();
            return;
        }

        if (mc.isSameThread()) {
            runnable.run();
            return;
        }

        mc.execute(runnable);
    }

    private static Throwable unwrap(Throwable throwable) {
        Throwable current = throwable;
        // Peels off wrapper layers only while a cause exists, so a wrapper with a null cause is
        // returned as it is.
        while ((current instanceof CompletionException || current instanceof ExecutionException) && current.getCause() != null) {
            current = current.getCause();
        }
        return current;
    }

    private static String ellipsizeStatus(String text) {
        String clean = AltAccountOps.normalize(text);
        // For example, a 40-character message becomes its first 31 characters plus "...", which is
        // 34 in all. Text of 34 characters or fewer is kept whole.
        return clean.length() <= 34 ? clean : clean.substring(0, 31) + "...";
    }
}
