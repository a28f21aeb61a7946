// Stand-in for the engine (Minecraft/NeoForge), not its code: the player pressed an input.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        /**
         * No shouldSwingHand getter here, unlike NeoForge, so the flag set below is never read.
         */
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public boolean isAttack() {
            return keyMapping == Minecraft.getInstance().options.keyAttack;
        }

        public boolean isUseItem() {
            return keyMapping == Minecraft.getInstance().options.keyUse;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public void setSwingHand(boolean value) {
            swingHand = value;
        }

    }
}
