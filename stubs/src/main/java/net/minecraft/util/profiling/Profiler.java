// Stand-in for the game's profiler holder; profiling is off here, so sections go nowhere.
package net.minecraft.util.profiling;

public final class Profiler {
    private static final ProfilerFiller INACTIVE = new ProfilerFiller() {
        @Override
        public void push(String name) {
        }

        @Override
        public void pop() {
        }
    };

    private Profiler() {
    }

    public static ProfilerFiller get() {
        return INACTIVE;
    }
}
