/*
 * Tracks rotation requests and the rotation currently shown, keeping apart who asked for a
 * rotation and who owns what is on screen. Each request is passed to a RequestHandler with the
 * plan's ticksUntilReset, a priority and the provider. activeTarget falls back to the last
 * remembered target when no request is active. A provider is released either by dropping its
 * visual state at once or by flagging a smooth return, which finishSmoothReturn later completes.
 */
package dev.loki.lovisual.util.aiming.rotation.internal;

import dev.loki.lovisual.util.aiming.RequestHandler;
import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.rotation.RotationTarget;

public final class RotationState {

    final RequestHandler<RotationTarget> handler = new RequestHandler<>();

    RotationTarget previousTarget;
    Object previousProvider;

    Rotation current;
    Rotation previous;

    Object currentProvider;
    boolean smoothReturnActive;
    int smoothReturnTicks;

    public RotationTarget activeTarget() {
        RotationTarget active = handler.getActiveRequestValue();
        return active != null ? active : previousTarget;
    }

    public RotationTarget previousTarget() {
        return previousTarget;
    }

    public Rotation current() {
        return current;
    }

    public Rotation previous() {
        return previous;
    }

    public void request(RotationTarget plan, int priority, Object provider) {
        if (plan == null) {
            return;
        }

        handler.request(new RequestHandler.Request<>(plan.ticksUntilReset, priority, provider, plan));
        // A new request cancels any smooth return in progress, so the return flag cannot outlive
        // the request that replaced it.
        smoothReturnActive = false;
        smoothReturnTicks = 0;
    }

    void setCurrent(Rotation rotation, Object provider) {
        if (rotation == null) {
            // Clearing keeps the last non-null rotation in previous, so two clears in a row do not
            // lose it.
            if (this.current != null) {
                this.previous = this.current;
            }
            this.current = null;
            currentProvider = null;
            return;
        }

        this.previous = this.current;
        this.current = rotation;
        currentProvider = provider;
    }

    void finishSmoothReturn() {
        setCurrent(null, currentProvider);
        this.previous = null;
        this.previousTarget = null;
        previousProvider = null;
        smoothReturnActive = false;
        smoothReturnTicks = 0;
    }

    public void clearAll() {
        handler.clear();
        previousTarget = null;
        previousProvider = null;
        this.current = null;
        currentProvider = null;
        this.previous = null;
        smoothReturnActive = false;
        smoothReturnTicks = 0;
    }

    public void clearProvider(Object provider) {
        if (provider == null) {
            return;
        }

        boolean removed = handler.clear(provider);
        // Ownership is checked by identity: the provider matches if it set the current rotation or
        // is the recorded previous provider.
        boolean ownsVisualState = (provider == currentProvider || provider == previousProvider);
        if (!removed && !ownsVisualState) {
            return;
        }

        // While a rotation is still shown, the owner's state is not cut; the flag stays set and
        // finishSmoothReturn clears it later.
        if (this.current != null && ownsVisualState) {
            smoothReturnActive = true;
            smoothReturnTicks = 0;
            return;
        }

        if (ownsVisualState) {
            previousTarget = null;
            previousProvider = null;
            this.previous = null;
        }
        smoothReturnActive = false;
        smoothReturnTicks = 0;
    }

    public void releaseProvider(Object provider, boolean smoothReturn) {
        if (provider == null) {
            return;
        }

        boolean removed = handler.clear(provider);
        boolean ownsVisualState = (provider == currentProvider || provider == previousProvider);
        if (!removed && !ownsVisualState) {
            return;
        }

        // Without smooth return, owned state is dropped at once; a provider that only had a queued
        // request just loses that request.
        if (!smoothReturn) {
            if (ownsVisualState) {
                setCurrent(null, currentProvider);
                previousTarget = null;
                previousProvider = null;
                this.previous = null;
            }
            smoothReturnActive = false;
            smoothReturnTicks = 0;
            return;
        }

        // Smooth return starts only when this provider owns a rotation still on screen; otherwise
        // the flag ends up false.
        smoothReturnActive = ownsVisualState && this.current != null;
        smoothReturnTicks = 0;
    }
}
