// Stand-in for the game's profiler: named nested sections (the stand-in records nothing).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);

    void pop();
}
