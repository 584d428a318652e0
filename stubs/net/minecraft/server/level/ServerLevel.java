// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class ServerLevel extends Level {
    private record ScheduledTick(BlockPos pos, BlockBehaviour block, long due) { }

    // What the crafter put out in front of it.
    public final List<ItemStack> dispensed = new ArrayList<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private long time;

    public ServerLevel() {
        super(false);
    }

    public void scheduleTick(BlockPos pos, BlockBehaviour block, int delay) {
        scheduled.add(new ScheduledTick(pos, block, time + delay));
    }

    // Stands for a redstone source beside the block: sets its power and tells the block.
    public void setSignal(BlockPos pos, int power) {
        signals.put(pos, power);
        getBlockState(pos).getBlock().neighborChanged(getBlockState(pos), this, pos);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        time++;
        List<ScheduledTick> due = scheduled.stream().filter(t -> t.due() <= time).toList();
        scheduled.removeAll(due);
        due.forEach(t -> t.block().tick(getBlockState(t.pos()), this, t.pos()));
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = getBlockState(blockEntity.getBlockPos());
            BlockEntityTicker ticker = ((BaseEntityBlock) state.getBlock()).getTicker(this, state, blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Queues the block entity's update packet straight onto the client's level, whatever the
        // flags, while Minecraft's sendBlockUpdated only passes the change on to its chunk source.
        ClientboundBlockEntityDataPacket packet = getBlockEntity(pos).getUpdatePacket();
        Minecraft client = Minecraft.getInstance();
        if (packet != null) client.execute(() -> client.level.getBlockEntity(pos).onDataPacket(null, packet, client.level.registryAccess()));
    }
}
