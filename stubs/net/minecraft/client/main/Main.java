// Stand-in for Minecraft's client main: a console playing one action a line on the singleplayer host.
package net.minecraft.client.main;

import com.lanvivex.truecrafter.api.TrueCrafterAccess;
import java.io.*;
import java.util.stream.*;
import net.minecraft.client.SinglePlayer;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Runs typed commands against the host instead of starting the game, unlike Minecraft's client
 * main.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        SinglePlayer game = new SinglePlayer();
        System.out.println("mods " + FMLLoader.MODS.keySet() + ", payloads " + PayloadRegistrar.REGISTERED.entrySet().stream()
                .map(e -> e.getKey() + " v" + e.getValue().version() + " " + e.getValue().flows()).toList());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+", 4);
            System.out.println("> " + line.trim());
            try {
                switch (a[0]) {
                    case "give" -> game.give(stack(a));
                    case "hopper" -> System.out.println("hopper put in " + game.hopper(stack(a)));
                    case "click", "shift" -> game.click(slot(a), a[0].equals("click") ? ClickType.PICKUP : ClickType.QUICK_MOVE);
                    case "power" -> game.power(switch (a[1]) {
                        case "on" -> true;
                        case "off" -> false;
                        default -> bad();
                    });
                    case "tick" -> game.tick(Integer.parseInt(a[1]));
                    case "reopen" -> game.openScreen();
                    case "reload" -> game.reload();
                    default -> bad();
                }
                print(game);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("usage: give ITEM COUNT [NAME] | click SLOT | shift SLOT | hopper ITEM COUNT [NAME] | power on|off"
                        + " | tick N | reopen | reload   (SLOT: 0-8 grid, 9-35 inventory, 36-44 hotbar, 45 result)");
            }
        }
    }

    private static <T> T bad() {
        throw new IllegalArgumentException();
    }

    private static int slot(String[] a) {
        int slot = Integer.parseInt(a[1]);
        return slot >= 0 && slot <= 45 ? slot : bad();
    }

    private static ItemStack stack(String[] a) {
        Item item = Items.byId(a[1]).orElseThrow(IllegalArgumentException::new);
        int count = Integer.parseInt(a[2]);
        return count > 0 ? new ItemStack(item, count, a.length > 3 ? a[3] : "") : bad();
    }

    private static void print(SinglePlayer game) {
        CrafterMenu menu = game.clientMenu();
        System.out.println("  grid              " + game.crafter().getItems());
        Object[] sides = {game.crafter(), game.serverMenu(), menu, game.clientCrafter()};
        String[] names = {"server BE", "srv menu ", "cli menu ", "client BE"};
        for (int s = 0; s < 4; s++) {
            TrueCrafterAccess side = (TrueCrafterAccess) sides[s];
            System.out.println("  filters " + names[s] + " " + IntStream.range(0, 9).mapToObj(i -> side.truecrafter$getFilter(i).toString()).toList());
        }
        System.out.println("  disabled " + IntStream.range(0, 9).filter(game.crafter()::isSlotDisabled).boxed().toList() + "  carried "
                + menu.getCarried() + "  result " + game.serverMenu().slots.get(45).getItem() + "  dispensed " + game.level.dispensed);
        System.out.println("  inventory " + IntStream.range(9, 45).filter(i -> menu.slots.get(i).hasItem()).mapToObj(i -> i + "=" + menu.slots.get(i).getItem()).toList());
        System.out.println("  ghosts " + game.render().stream().filter(c -> c.startsWith("fakeItem") || c.startsWith("fill")).toList()
                + "  sounds " + game.client.getSoundManager().played);
        game.client.getSoundManager().played.clear();
    }
}
