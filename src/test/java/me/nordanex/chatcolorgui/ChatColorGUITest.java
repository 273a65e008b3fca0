/*
 * Runs the plug-in end to end through a real child process. start copies the built plug-in jar
 * into a fresh temporary folder and launches the stub server jar there; type feeds it console
 * lines; until collects its merged output. run joins these into one whole session that ends with
 * stop, so each assertion reads the full transcript. data then reads the plug-in's data.yml from
 * disk. A test that calls run twice in the same folder restarts the server with the files of the
 * first session still in place.
 */
package me.nordanex.chatcolorgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// Each test runs the stand-in server of stubs/ with the built jar in plugins/, as a user does,
// and types its lines at the console.
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ChatColorGUITest {

    /**
     * Joins Ann with the menu permission and the literal string chatcolorgui.color.*; the stub
     * Player matches permissions only exactly as written, with no wildcard logic of its own.
     */
    private static final String PICKER = "join Ann chatcolorgui.use chatcolorgui.color.*";

    /**
     * A new empty folder for each test, used as the server's working directory, so config.yml and
     * data.yml are absent unless the test writes them first.
     */
    @TempDir
    Path dir;
    /**
     * Set by start; a test that calls run twice replaces both the process and its reader, leaving
     * the first process already ended.
     */
    private Process server;
    private BufferedReader out;

    private void start() throws Exception {
        Path plugins = Files.createDirectories(dir.resolve("plugins"));
        // Resolved against the test's working directory, so the jar must already be built;
        // REPLACE_EXISTING lets a second start in the same test copy it again.
        Files.copy(Paths.get("target/ChatColorGUI.jar"), plugins.resolve("ChatColorGUI.jar"), StandardCopyOption.REPLACE_EXISTING);
        // On the test classpath Bukkit comes from the stubs jar, and its code-source location is
        // that jar; it is started with -jar, so that jar must name its main class in its manifest.
        Path jar = Paths.get(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The child uses the same Java installation as the tests; merging stderr into stdout lets
        // until also see stack traces that the server prints.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-jar", jar.toString())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
    }

    private void type(String... lines) throws IOException {
        // All lines go out in one write, but the server reads and handles them one at a time,
        // running queued tasks between lines, so effects follow the order of the lines.
        server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        // Without the flush the lines could sit in the pipe's buffer, and the server would never
        // see them before until blocks.
        server.getOutputStream().flush();
    }

    // what the server prints up to the first line holding text, or until it ends when text is null
    private String until(String text) throws IOException {
        StringBuilder printed = new StringBuilder();
        // readLine blocks until the server prints or exits; with a null text it reads to the end
        // of the stream, and a text that is never printed blocks until the @Timeout fails the
        // test.
        for (String line; (line = out.readLine()) != null; ) {
            printed.append(line).append('\n');
            // The match is a substring anywhere in the line, and the matching line is still
            // included in the result.
            if (text != null && line.contains(text)) {
                break;
            }
        }
        return printed.toString();
    }

    // a whole run from start to stop
    private String run(String... lines) throws Exception {
        start();
        type(lines);
        // stop goes last, so the stream ends only after the server has run onDisable and exited;
        // after that, until(null) returns and the files on disk are final.
        type("stop");
        return until(null);
    }

    private String data(String player, String key) {
        // The same derivation as the stub Player.getUniqueId; it is case-sensitive, so data("ann",
        // ...) would look under a different UUID than Ann's.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
        // The stub loader gives an empty configuration for a missing file, so a missing file and a
        // missing key both come back as null.
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/ChatColorGUI/data.yml").toFile())
                .getString("player-chat-colors." + uuid + "." + key);
    }

    private static void assertPrinted(String out, String... texts) {
        for (String text : texts) {
            // The message is built only when the assertion fails, and it includes the whole
            // transcript to show what was printed instead.
            assertTrue(out.contains(text), () -> "missing " + text + " in\n" + out);
        }
    }

    @Test
    void startWritesItsFilesKeepsEditedOnesAndStops() throws Exception {
        // A run with no lines is just start and stop, so the transcript holds only the enable and
        // disable messages.
        assertPrinted(run(), "§a[x] ChatColorGUI v1.0 has enabled.", "§c[x] ChatColorGUI v1.0 has disabled.");
        Path config = dir.resolve("plugins/ChatColorGUI/config.yml");
        assertTrue(Files.exists(dir.resolve("plugins/ChatColorGUI/data.yml")));
        // The file is cut down to a single key. Ann has help but not reload, so her refusal must
        // carry the edited prefix, and the file must come through both enable and disable
        // unchanged.
        Files.writeString(config, "prefix: 'edited '\n");
        assertPrinted(run("join Ann chatcolorgui.use chatcolorgui.help", "as Ann /chatcolor reload"), "[Ann] edited §c");
        assertEquals("prefix: 'edited '\n", Files.readString(config));
    }

    @Test
    void helpSendsTheHelpLines() throws Exception {
        assertPrinted(run("join Ann chatcolorgui.use chatcolorgui.help", "as Ann /chatcolor help"),
                "[Ann] §8---- §bChatColorGUI §8----\n[Ann] §b/chatcolor §7- pick your chat colour in a menu\n",
                "[Ann] §b/chatcolor set <player> <code> §7- change a player's chat colour\n");
    }

    @Test
    void refusalsAtTheConsoleAndWithoutPermission() throws Exception {
        // The bare chatcolor line has no player word, so it runs as a console command; Bob joins
        // with no permissions at all.
        String out = run("chatcolor", "join Bob", "as Bob /chatcolor", "join Ann chatcolorgui.use", "as Ann /chatcolor reload");
        // The usage line after the console refusal is the one the stub PluginCommand sends when
        // the executor answers false.
        assertPrinted(out, "§cOnly players can use this command.\n/chatcolor [help | reload",
                "[Bob] §8[§bChatColor§8] §7§cYou do not have permission to do that.",
                "[Ann] §8[§bChatColor§8] §7§cYou do not have permission to do that.");
        // Checks that no refusal let anything through: neither a menu opened nor a reload was
        // reported.
        assertFalse(out.contains("opens") || out.contains("reloaded"), out);
    }

    @Test
    void menuShowsColoursButtonsAndFiller() throws Exception {
        // The numbered lines are the non-empty slots that the stub Player lists when a menu opens,
        // in the order slot, material:data, name, lore.
        assertPrinted(run("join Ann chatcolorgui.use", "as Ann /chatcolor"), "[Ann] opens \"§8Chat Color\", 36 slots",
                "  0: STAINED_GLASS_PANE:15 \" \"\n", "  13: WOOL:3 \"§9Blue\" [§7Click to chat in blue]\n",
                "  29: BUCKET:0 \"§cReset\" [§7Current: §7None]\n", "  33: BARRIER:0 \"§cClose\" [§7Close this menu]\n",
                "  31: NETHER_STAR:0 \"§c§lR§6§la§e§li§a§ln§b§lb§5§lo§d§lw\" [§7Every letter in the next colour] enchanted\n");
    }

    @Test
    void menuLeavesOutADisabledColourAndMovesAnEditedSlot() throws Exception {
        Path config = Files.createDirectories(dir.resolve("plugins/ChatColorGUI")).resolve("config.yml");
        // String.replace changes every occurrence, so this relies on "slot: 21" appearing once;
        // the assertions show Red held slot 21, which now moves to 0, and Blue's slot 13 falls
        // back to filler.
        Files.writeString(config, Files.readString(Paths.get("target/classes/config.yml"))
                .replace("  blue: {enabled: true", "  blue: {enabled: false").replace("slot: 21", "slot: 0"));
        String out = run("join Ann chatcolorgui.use", "as Ann /chatcolor");
        assertPrinted(out, "  0: WOOL:14 \"§cRed\"", "  13: STAINED_GLASS_PANE:15", "  12: WOOL:11 \"§1Dark Blue\"");
        assertFalse(out.contains("§9Blue"), out);
    }

    @Test
    void pickingAColourStoresItAndKeepsItOverARestart() throws Exception {
        // Slot 13 holds Blue in the default layout, as the menu test shows.
        assertPrinted(run(PICKER, "as Ann /chatcolor", "click Ann 13"), "[Ann] §8[§bChatColor§8] §7§aYour chat colour is now §9Blue§a.",
                "[Ann] hears LEVEL_UP\n[Ann] closes \"§8Chat Color\"");
        assertEquals("§9", data("Ann", "code"));
        assertEquals("Blue", data("Ann", "color"));
        assertEquals("Ann", data("Ann", "name"));
        // A second process in the same folder, so the Current line in the lore can only come from
        // data.yml.
        assertPrinted(run("join Ann chatcolorgui.use", "as Ann /chatcolor"), "[§7Current: §9Blue]");
    }

    @Test
    void clickRulesFillerNoPermissionAndAlreadySelected() throws Exception {
        // The steps in order: filler slot 0; Blue at 13, refused with only the red permission; Red
        // at 21, stored and closing the menu; then the menu is reopened and Red is clicked again.
        String out = run("join Ann chatcolorgui.use chatcolorgui.color.red", "as Ann /chatcolor", "click Ann 0", "click Ann 13",
                "click Ann 21", "as Ann /chatcolor", "click Ann 21");
        assertPrinted(out, "§cYou may not use §9Blue§c.", "§aYour chat colour is now §cRed§a.", "§cYou already chat in §cRed§c.");
        // The stub server prints "takes" only for an uncancelled click on a non-empty slot, so its
        // absence means each of these clicks was cancelled.
        assertFalse(out.contains("takes"), out);
        assertEquals("§c", data("Ann", "code"));
    }

    @Test
    void rainbowButtonNeedsItsPermission() throws Exception {
        // Bob tries Rainbow with only the red permission before Ann tries it with the rainbow one,
        // so both outcomes appear in one transcript.
        String out = run("join Bob chatcolorgui.use chatcolorgui.color.red", "as Bob /chatcolor", "click Bob 31",
                "join Ann chatcolorgui.use chatcolorgui.color.rainbow", "as Ann /chatcolor", "click Ann 31", "as Ann /chatcolor");
        assertPrinted(out, "[Bob] §8[§bChatColor§8] §7§cYou may not use §c§lR", "§aYour chat colour is now §cR§6a§ei§an§bb§5o§dw§a.",
                "[§7Current: §cR§6a§ei§an§bb§5o§dw]");
        assertEquals("Rainbow", data("Ann", "code"));
        assertEquals("Rainbow", data("Ann", "color"));
        // Bob's refused click must leave no entry at all for him in data.yml.
        assertNull(data("Bob", "code"));
    }

    @Test
    void resetAndCloseButtons() throws Exception {
        // Ann first resets with nothing set, then picks the colour at slot 10 and reopens the
        // menu. Bob opening his own menu in between must not disturb Ann's view, so her reset and
        // close still act on her menu.
        String out = run(PICKER, "as Ann /chatcolor", "click Ann 29", "click Ann 10", "as Ann /chatcolor",
                "join Bob chatcolorgui.use", "as Bob /chatcolor", "click Ann 29", "as Ann /chatcolor", "click Ann 33");
        // The close message must be the last thing before the disable line, which means the Close
        // button printed nothing after it.
        assertPrinted(out, "§cNo chat colour is set for You.", "§aYou reset your chat colour.\n[Ann] hears LEVEL_UP\n[Ann] closes",
                "[Ann] closes \"§8Chat Color\"\n§c[x]");
        assertNull(data("Ann", "code"));
    }

    @Test
    void chatCarriesTheStoredColour() throws Exception {
        assertPrinted(run(PICKER, "chat Ann plain", "as Ann /chatcolor", "click Ann 13", "chat Ann hello there"),
                "<Ann> plain\n", "<Ann> §9hello there\n");
    }

    @Test
    void rainbowChatGivesEachCharacterTheNextColour() throws Exception {
        assertPrinted(run(PICKER, "as Ann /chatcolor", "click Ann 31", "chat Ann rainbows"),
                "<Ann> §cr§6a§ei§an§bb§5o§dw§cs\n");
    }

    @Test
    void chatWithoutTheColoursPermissionResetsIt() throws Exception {
        // The first session only stores Blue; its transcript is not checked.
        run(PICKER, "as Ann /chatcolor", "click Ann 13");
        // The restart joins Ann with red alone, so her first chat finds the stored Blue no longer
        // allowed, and the message goes out uncoloured.
        assertPrinted(run("join Ann chatcolorgui.use chatcolorgui.color.red", "chat Ann hi"),
                "§cYour chat colour has been reset, as you may no longer use it.\n<Ann> hi\n");
        assertNull(data("Ann", "code"));
    }

    @Test
    void reloadReadsConfigAgainAndSavesData() throws Exception {
        Path folder = dir.resolve("plugins/ChatColorGUI");
        // Started by hand rather than through run, so files can be edited while the server is
        // still live.
        start();
        type("join Admin chatcolorgui.use chatcolorgui.reload", "as Admin /chatcolor");
        // Waiting for the menu proves the first command has been handled, and config.yml has been
        // written by then.
        until("opens");
        Files.writeString(folder.resolve("config.yml"), Files.readString(folder.resolve("config.yml")).replace("&8Chat Color", "&8Colours"));
        type("as Admin /chatcolor reload", "as Admin /chatcolor");
        assertPrinted(until("opens"), "[Admin] §8[§bChatColor§8] §7§aconfig.yml has been reloaded.", "opens \"§8Colours\"");
        Files.delete(folder.resolve("config.yml"));
        Files.delete(folder.resolve("data.yml"));
        // With both files deleted, either the reload or the shutdown must write them again for the
        // final check to pass.
        type("as Admin /chatcolor reload", "stop");
        until(null);
        assertTrue(Files.exists(folder.resolve("config.yml")) && Files.exists(folder.resolve("data.yml")));
    }

    @Test
    void resetCommandRemovesAnotherPlayersColour() throws Exception {
        // The lower-case "ann" still finds Ann, because the stub Bukkit.getPlayer ignores case.
        assertPrinted(run(PICKER, "as Ann /chatcolor", "click Ann 21", "join Admin chatcolorgui.use chatcolorgui.reset",
                "as Admin /chatcolor reset ann"), "[Admin] §8[§bChatColor§8] §7§aThe chat colour of Ann has been reset.",
                "[Ann] §8[§bChatColor§8] §7§aAdmin reset your chat colour.");
        assertNull(data("Ann", "code"));
    }

    @Test
    void resetCommandRefusals() throws Exception {
        // The usage text is followed by the plugin.yml usage that the stub sends when the executor
        // answers false.
        assertPrinted(run("join Ann chatcolorgui.use", "join Admin chatcolorgui.use chatcolorgui.reset", "as Admin /chatcolor reset",
                "as Admin /chatcolor reset Bob", "as Admin /chatcolor reset Ann"),
                "§cUsage: /chatcolor reset <player>\n[Admin] /chatcolor [help", "§cBob is not online.", "§cNo chat colour is set for Ann.");
    }

    @Test
    void setCommandChangesAnotherPlayersColour() throws Exception {
        // Ann picks Red at slot 21 first; set refuses a player who has not picked a colour yet, as
        // the refusal test shows.
        assertPrinted(run(PICKER, "as Ann /chatcolor", "click Ann 21", "join Admin chatcolorgui.use chatcolorgui.set",
                "as Admin /chatcolor set Ann &9"), "[Admin] §8[§bChatColor§8] §7§aThe chat colour of Ann is now §9Blue§a.",
                "[Ann] §8[§bChatColor§8] §7§aAdmin set your chat colour to §9Blue§a.");
        assertEquals("§9", data("Ann", "code"));
        assertEquals("Blue", data("Ann", "color"));
    }

    @Test
    void setCommandRefusals() throws Exception {
        // The steps match the expected refusals in order: missing code, offline player, unknown
        // code, no colour picked yet, then the same colour again after Ann picks Red.
        assertPrinted(run(PICKER, "join Admin chatcolorgui.use chatcolorgui.set", "as Admin /chatcolor set Ann",
                "as Admin /chatcolor set Bob &9", "as Admin /chatcolor set Ann &z", "as Admin /chatcolor set Ann &9",
                "as Ann /chatcolor", "click Ann 21", "as Admin /chatcolor set Ann &c"),
                "§cUsage: /chatcolor set <player> <code>", "§cBob is not online.", "§cThat colour code is not offered.",
                "§cAnn has not picked a chat colour yet.", "§cAnn already chats in §cRed§c.");
        // None of the refused set commands changed the stored Red.
        assertEquals("§c", data("Ann", "code"));
    }
}
