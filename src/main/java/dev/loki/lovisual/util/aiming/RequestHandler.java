package dev.loki.lovisual.util.aiming;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed requests by provider. The live request with the highest priority is the active one (the
 * newer one on a tie); a provider holds at most one request, and each expires after its tick count.
 */
public final class RequestHandler<T> {
    private final List<Live<T>> requests = new ArrayList<>();
    private long ticks;

    public record Request<T>(int ticksUntilReset, int priority, Object provider, T value) {
    }

    private record Live<T>(Request<T> request, long expiresAt) {
    }

    public void request(Request<T> request) {
        clear(request.provider());
        requests.add(new Live<>(request, ticks + Math.max(1, request.ticksUntilReset())));
    }

    /**
     * Advances one tick and drops the requests whose time ran out.
     */
    public void tick() {
        ticks++;
        requests.removeIf(live -> live.expiresAt() < ticks);
    }

    public T getActiveRequestValue() {
        Request<T> active = activeRequest();
        return active != null ? active.value() : null;
    }

    public Object getActiveRequestProvider() {
        Request<T> active = activeRequest();
        return active != null ? active.provider() : null;
    }

    private Request<T> activeRequest() {
        Request<T> best = null;
        for (Live<T> live : requests) {
            if (best == null || live.request().priority() >= best.priority()) {
                best = live.request();
            }
        }
        return best;
    }

    public void clear() {
        requests.clear();
    }

    public boolean clear(Object provider) {
        return requests.removeIf(live -> live.request().provider() == provider);
    }
}
