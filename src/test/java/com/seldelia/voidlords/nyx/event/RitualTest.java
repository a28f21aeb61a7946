/*
 * Checks that placing four elemental crystals on the bedrock bases around the End portal lights
 * them, starts a ritual and broadcasts one RitualMsg. It then checks that the dragon the respawn
 * produces is held by an intro, then eaten by Nyx'Arrath, who goes on to circle. Further tests
 * cover which crystals count toward the ritual, how the ritual centre is found, and where a
 * crystal may be placed. Message counts are read before acting, so each test asserts a difference
 * rather than an absolute total.
 */
package com.seldelia.voidlords.nyx.event;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.NyxTests;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.entity.ElementalCrystalEntity;
import com.seldelia.voidlords.nyx.net.NyxNetwork.IntroMsg;
import com.seldelia.voidlords.nyx.net.NyxNetwork.RitualMsg;
import com.seldelia.voidlords.nyx.registry.NXItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Elemental crystals on the End portal, the ritual, the captured dragon and Nyx'Arrath's arrival. */
class RitualTest {
    // The crystal spots around the portal at 0,0; two bases raised so the lit crystals' heights differ.
    private static final BlockPos[] SPOTS = {new BlockPos(3, 64, 0), new BlockPos(-3, 64, 0), new BlockPos(0, 66, 3), new BlockPos(0, 70, -3)};
    /**
     * A 600 × 600 box over the full height, large enough to find every dragon and crystal near the
     * portal.
     */
    private static final AABB ARENA = new AABB(-300, 0, -300, 300, 256, 300);
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        player = NyxTests.player("ritualist", 0.5, 64, 10.5);
        // Each spot needs bedrock under it, since crystals go only on obsidian or bedrock.
        for (BlockPos p : SPOTS) NyxTests.end().setBlock(p, Blocks.BEDROCK.defaultBlockState(), 3);
        // A ritual left by another test ends 40 ticks after its crystals are gone.
        GameLauncher.tick(45);
    }

    @AfterEach
    void tearDown() {
        // Puts the flat world back by height: air above 63, stone at 63 or below.
        for (BlockPos p : SPOTS) NyxTests.end().setBlock(p, (p.getY() > 63 ? Blocks.AIR : Blocks.STONE).defaultBlockState(), 3);
        TestWorld.reset();
    }

    /**
     * Hands the player two crystals of the element and uses them on the top face of the block. It
     * asserts that exactly one crystal was used up when the result is CONSUME, and that none were
     * used otherwise.
     */
    private InteractionResult use(int element, BlockPos on) {
        ItemStack stack = new ItemStack(NXItems.CRYSTALS.get(element).get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        InteractionResult r = stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false)));
        assertEquals(r == InteractionResult.CONSUME ? 1 : 2, stack.getCount());
        return r;
    }

    /**
     * Searches the End within ARENA only.
     */
    private <T extends net.minecraft.world.entity.Entity> List<T> all(Class<T> type) {
        return NyxTests.end().getEntitiesOfClass(type, ARENA);
    }

    @Test
    void fourElementalCrystalsSummonNyxWhoEatsTheDragon() {
        // Baseline counts, because earlier tests may already have sent these messages.
        int rituals = NyxTests.sent(RitualMsg.class).size(), intros = NyxTests.sent(IntroMsg.class).size();
        // Elements 0 to 3, each on its own spot.
        for (int i = 0; i < 4; i++) assertEquals(InteractionResult.CONSUME, use(i, SPOTS[i]));
        assertTrue(all(ElementalCrystalEntity.class).stream().allMatch(c -> c.getBeamTarget() != null), "the respawn lights them");
        // Two ticks are enough for the ritual message to go out.
        GameLauncher.tick(2);
        assertEquals(rituals + 1, NyxTests.sent(RitualMsg.class).size());
        // Waits at most 400 ticks for the respawned dragon to appear.
        for (int i = 0; i < 400 && all(EnderDragon.class).isEmpty(); i++) GameLauncher.tick(1);
        EnderDragon victim = all(EnderDragon.class).get(0);
        assertTrue(all(ElementalCrystalEntity.class).isEmpty(), "the respawn used up the crystals");
        GameLauncher.tick(2);
        assertEquals(intros + 1, NyxTests.sent(IntroMsg.class).size());
        Vec3 held = victim.position();
        // hurt returns false while the intro holds the dragon.
        assertFalse(victim.hurt(NyxTests.end().damageSources().playerAttack(player), 50f), "held by the intro, beyond harm");
        // Waits at most 300 ticks for Nyx'Arrath to arrive.
        for (int i = 0; i < 300 && all(AbyssDragonEntity.class).isEmpty(); i++) GameLauncher.tick(1);
        AbyssDragonEntity nyx = all(AbyssDragonEntity.class).get(0);
        // Compared with the position saved before Nyx'Arrath arrived, the dragon has not moved.
        assertEquals(held, victim.position(), "pinned");
        assertEquals(AbyssDragonEntity.ST_EAT, nyx.getState());
        GameLauncher.tick(2);
        assertTrue(victim.isRemoved(), "eaten");
        // After EAT_TICKS more ticks the eating state is over.
        GameLauncher.tick(AbyssDragonEntity.EAT_TICKS);
        assertEquals(AbyssDragonEntity.ST_CIRCLE, nyx.getState());
    }

    @Test
    void ritualNeedsFourLitElementsAndCentresOnTheLitCrystals() {
        int rituals = NyxTests.sent(RitualMsg.class).size();
        // A plain End crystal, which the next steps show counts toward the respawn but not as an
        // element.
        EndCrystal plain = new EndCrystal(NyxTests.end(), 0.5, 71, -2.5);
        NyxTests.end().addFreshEntity(plain);
        // Three elemental crystals plus the plain one make four, enough to light the beams.
        for (int i = 0; i < 3; i++) use(i, SPOTS[i]);
        assertNotNull(plain.getBeamTarget(), "a plain crystal counts for the respawn");
        GameLauncher.tick(4);
        // Three elements are not enough for a ritual.
        assertEquals(rituals, NyxTests.sent(RitualMsg.class).size(), "three elements make no ritual");
        plain.discard();
        // One tick after the plain crystal is removed, the remaining crystals lose their beams.
        GameLauncher.tick(1);
        assertTrue(all(ElementalCrystalEntity.class).stream().allMatch(c -> c.getBeamTarget() == null), "a broken crystal stops the respawn");
        // The fourth element completes the set.
        use(3, SPOTS[3]);
        // An unlit crystal near the portal does not move the centre.
        NyxTests.end().addFreshEntity(ElementalCrystalEntity.create(NyxTests.end(), Element.WIND, 5.5, 100, 5.5));
        GameLauncher.tick(2);
        List<RitualMsg> sent = NyxTests.sent(RitualMsg.class);
        assertEquals(rituals + 1, sent.size());
        // Matches the mean of the spots taken one block above each base: x (3 - 3 + 0 + 0) / 4 =
        // 0, y (65 + 65 + 67 + 71) / 4 = 67, z (0 + 0 + 3 - 3) / 4 = 0. The unlit wind crystal at
        // y 100 is not part of it.
        assertEquals(new Vec3(0, 67, 0), NyxTests.get(RitualMsg.class, sent.get(sent.size() - 1), "center"));
    }

    @Test
    void crystalGoesOnlyOnFreeObsidianOrBedrockAndADragonWithoutTheElementsIsLeftAlone() {
        // Stone at y 63 is refused, and both crystals stay in hand.
        assertEquals(InteractionResult.FAIL, use(0, new BlockPos(6, 63, 6)), "not on stone");
        assertEquals(InteractionResult.CONSUME, use(0, SPOTS[0]));
        // A spot that already holds a crystal takes no second one.
        assertEquals(InteractionResult.FAIL, use(1, SPOTS[0]), "one crystal a spot");
        assertEquals(1, all(ElementalCrystalEntity.class).size());
        // Once the 200 ticks that consumed crystals count for are over, a new dragon is left alone.
        GameLauncher.tick(201);
        // Baseline taken after the 201 ticks, so only messages caused by the new dragon are
        // counted.
        int intros = NyxTests.sent(IntroMsg.class).size();
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(NyxTests.end());
        dragon.moveTo(0, 128, 0, 0, 0);
        NyxTests.end().addFreshEntity(dragon);
        GameLauncher.tick(3);
        // No intro was sent, so the dragon is left alone.
        assertEquals(intros, NyxTests.sent(IntroMsg.class).size());
    }
}
