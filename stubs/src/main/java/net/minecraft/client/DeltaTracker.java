// Stand-in for the engine (Minecraft/NeoForge), not its code: the frame's partial tick.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        public void advance(float partialTick, boolean paused) {
            if (paused && !this.paused) pausedPartialTick = this.partialTick;
            this.paused = paused;
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return runsNormally && paused ? pausedPartialTick : partialTick;
        }
    }
}
