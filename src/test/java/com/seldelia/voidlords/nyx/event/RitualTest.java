package com.seldelia.voidlords.nyx.event;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.entity.ElementalCrystalEntity;
import com.seldelia.voidlords.nyx.net.NyxNetwork;
import com.seldelia.voidlords.nyx.registry.NXItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J18: elemental crystals on the End portal, the ritual, the captured dragon and Nyx'Arrath's arrival. */
class RitualTest {
    // The four crystal spots around the portal at 0,0; two bases raised so the lit crystals' heights differ.
    private static final BlockPos[] SPOTS = {new BlockPos(3, 64, 0), new BlockPos(-3, 64, 0), new BlockPos(0, 66, 3), new BlockPos(0, 70, -3)};
    private static final AABB ARENA = new AABB(-300, 0, -300, 300, 256, 300);
    private ServerLevel end;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        end = TestWorld.level(Level.END);
        player = GameLauncher.addPlayer("ritualist");
        player.teleportTo(end, 0.5, 64, 10.5, 0, 0);
        for (BlockPos p : SPOTS) end.setBlock(p, Blocks.BEDROCK.defaultBlockState(), 3);
        // Lets a ritual left by another test end (40 ticks after its crystals are gone).
        GameLauncher.tick(45);
    }

    @AfterEach
    void tearDown() {
        for (BlockPos p : SPOTS) end.setBlock(p, (p.getY() > 63 ? Blocks.AIR : Blocks.STONE).defaultBlockState(), 3);
        TestWorld.reset();
    }

    private InteractionResult use(int element, BlockPos on) {
        ItemStack stack = new ItemStack(NXItems.CRYSTALS.get(element).get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        InteractionResult r = stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false)));
        assertEquals(r == InteractionResult.CONSUME ? 1 : 2, stack.getCount());
        return r;
    }

    private static <T> List<T> sent(Class<T> type) {
        return NetworkRegistry.log().stream().map(NetworkRegistry.Delivery::payload).filter(type::isInstance).map(type::cast).toList();
    }

    private List<ElementalCrystalEntity> crystals() {
        return end.getEntitiesOfClass(ElementalCrystalEntity.class, ARENA);
    }

    @Test
    void fourElementalCrystalsSummonNyxWhoEatsTheDragon() {
        int rituals = sent(NyxNetwork.RitualMsg.class).size(), intros = sent(NyxNetwork.IntroMsg.class).size();
        for (int i = 0; i < 4; i++) assertEquals(InteractionResult.CONSUME, use(i, SPOTS[i]));
        assertTrue(crystals().stream().allMatch(c -> c.getBeamTarget() != null), "the respawn lights every crystal");
        GameLauncher.tick(2);
        assertEquals(rituals + 1, sent(NyxNetwork.RitualMsg.class).size());
        EnderDragon victim = null;
        for (int i = 0; i < 400 && victim == null; i++) {
            GameLauncher.tick(1);
            victim = end.getEntitiesOfClass(EnderDragon.class, ARENA).stream().findFirst().orElse(null);
        }
        assertNotNull(victim, "the respawn brings a dragon");
        assertTrue(crystals().isEmpty(), "the respawn used up the crystals");
        GameLauncher.tick(2);
        assertEquals(intros + 1, sent(NyxNetwork.IntroMsg.class).size());
        // Held by the intro: pinned and beyond harm.
        Vec3 held = victim.position();
        assertFalse(victim.hurt(end.damageSources().playerAttack(player), 50f));
        AbyssDragonEntity nyx = null;
        for (int i = 0; i < 300 && nyx == null; i++) {
            GameLauncher.tick(1);
            nyx = end.getEntitiesOfClass(AbyssDragonEntity.class, ARENA).stream().findFirst().orElse(null);
        }
        assertNotNull(nyx, "Nyx'Arrath appears after the intro");
        assertEquals(held, victim.position());
        assertEquals(AbyssDragonEntity.ST_EAT, nyx.getState());
        GameLauncher.tick(2);
        assertTrue(victim.isRemoved(), "the dragon is eaten");
        GameLauncher.tick(AbyssDragonEntity.EAT_TICKS);
        assertEquals(AbyssDragonEntity.ST_CIRCLE, nyx.getState());
    }

    @Test
    void ritualNeedsFourLitElementsAndCentresOnTheLitCrystals() {
        int rituals = sent(NyxNetwork.RitualMsg.class).size();
        EndCrystal plain = new EndCrystal(end, 0.5, 71, -2.5);
        end.addFreshEntity(plain);
        for (int i = 0; i < 3; i++) use(i, SPOTS[i]);
        assertNotNull(plain.getBeamTarget(), "a plain crystal counts for the respawn");
        GameLauncher.tick(4);
        assertEquals(rituals, sent(NyxNetwork.RitualMsg.class).size(), "three elements are no ritual");
        plain.discard();
        GameLauncher.tick(1);
        assertTrue(crystals().stream().allMatch(c -> c.getBeamTarget() == null), "a broken crystal stops the respawn");
        use(3, SPOTS[3]);
        // An unlit crystal near the portal does not move the centre.
        end.addFreshEntity(ElementalCrystalEntity.create(end, com.seldelia.voidlords.nyx.Element.WIND, 5.5, 100, 5.5));
        GameLauncher.tick(2);
        List<NyxNetwork.RitualMsg> sent = sent(NyxNetwork.RitualMsg.class);
        assertEquals(rituals + 1, sent.size());
        assertEquals(new Vec3(0, 67, 0), centre(sent.get(sent.size() - 1)));
    }

    private static Vec3 centre(NyxNetwork.RitualMsg msg) {
        try {
            java.lang.reflect.Field f = NyxNetwork.RitualMsg.class.getDeclaredField("center");
            f.setAccessible(true);
            return (Vec3) f.get(msg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void crystalGoesOnlyOnFreeObsidianOrBedrock() {
        BlockPos stone = new BlockPos(6, 63, 6);
        assertEquals(InteractionResult.FAIL, use(0, stone));
        end.setBlock(SPOTS[0].above(), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, use(0, SPOTS[0]));
        end.setBlock(SPOTS[0].above(), Blocks.AIR.defaultBlockState(), 3);
        assertEquals(InteractionResult.CONSUME, use(0, SPOTS[0]));
        assertEquals(InteractionResult.FAIL, use(1, SPOTS[0]), "one crystal per spot");
        assertEquals(1, crystals().size());
    }

    @Test
    void aDragonWithoutTheElementsIsLeftAlone() {
        // Past the 200 ticks a consumed crystal is remembered.
        GameLauncher.tick(201);
        int intros = sent(NyxNetwork.IntroMsg.class).size();
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(end);
        dragon.moveTo(0, 128, 0, 0, 0);
        end.addFreshEntity(dragon);
        GameLauncher.tick(3);
        assertEquals(intros, sent(NyxNetwork.IntroMsg.class).size());
        assertTrue(end.getEntitiesOfClass(AbyssDragonEntity.class, ARENA).isEmpty());
    }
}
