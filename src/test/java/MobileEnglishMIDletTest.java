/*
 * Runs a MIDlet headlessly in MicroEmulator, with user.home pointed at a temporary folder so its
 * record store files land there, and checks what its form shows against the bundled 1000.txt
 * resource, whose lines alternate English and Chinese for each entry. setUpHome runs once to set
 * that home and load the resource, and deleteStores clears saved stores before every test. start
 * launches the MIDlet and waits for its form, and press fires a command by label and returns the
 * form text via shown. The last three tests call TextFileReader directly to check its line
 * counting, skipping and end-of-file behaviour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the MIDlet in MicroEmulator, presses its commands as the soft keys do and reads the form.
 */
public class MobileEnglishMIDletTest {
    /**
     * Temporary home shared by every test; storeFiles searches its .microemulator folder.
     */
    private static File home;
    private static List<String> lines;

    @BeforeClass
    public static void setUpHome() throws Exception {
        home = Files.createTempDirectory("mobile-english").toFile();
        // Set before any emulator launch so the file-based record store is written under the
        // temporary folder.
        System.setProperty("user.home", home.getPath());
        // Entry n sits at index 2n (English) and 2n+1 (Chinese), the layout english and chinese
        // rely on.
        lines = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                MobileEnglishMIDletTest.class.getResourceAsStream("/1000.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            lines.add(line);
        }
    }

    /** Each test begins on a phone without a saved record store. */
    @Before
    public void deleteStores() throws Exception {
        for (File file : storeFiles()) {
            file.delete();
        }
    }

    /**
     * Gathers every .rs file at any depth, giving an empty list when the emulator has not yet
     * created its folder.
     */
    static List<File> storeFiles() throws Exception {
        List<File> files = new ArrayList<File>();
        File stores = new File(home, ".microemulator");
        if (stores.exists()) {
            // The try block closes the stream's open directory handles.
            try (Stream<Path> walk = Files.walk(stores.toPath())) {
                walk.map(Path::toFile).filter(f -> f.getName().endsWith(".rs")).forEach(files::add);
            }
        }
        return files;
    }

    static String english(int entry) {
        // Entry 2, for example, reads index 4 for English and index 5 for Chinese.
        return lines.get(2 * entry);
    }

    static String chinese(int entry) {
        return lines.get(2 * entry + 1);
    }

    static String whole(int entry) {
        // The newline join matches the trimmed text that shown returns for a fully revealed entry.
        return english(entry) + "\n" + chinese(entry);
    }

    /** Starts the MIDlet as a phone does and waits for its form. */
    static Form start() throws Exception {
        // Remembers the current MIDlet so one left from an earlier launch is not taken for the new
        // one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        // File-based storage lets saved records outlive an exit, and the system class loader finds
        // the MIDlet on the test classpath.
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "MobileEnglishMIDlet" });
        // Polls up to 200 times at 50 ms, about ten seconds, before giving up.
        for (int i = 0; i < 200; i++) {
            if (MIDletBridge.getCurrentMIDlet() != before && display().getCurrent() instanceof Form) {
                return (Form) display().getCurrent();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet showed no form");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses the command with this label on the current screen and returns what the form then shows. */
    static String press(String label) {
        Enumeration<?> commands = display().getCurrentUI().getCommandsUI().elements();
        while (commands.hasMoreElements()) {
            Command command = ((CommandUI) commands.nextElement()).getCommand();
            if (command.getLabel().equals(label)) {
                // shown is read straight after this call, so the returned text is whatever is
                // current at that moment.
                display().commandAction(command, display().getCurrent());
                return shown();
            }
        }
        throw new AssertionError("no command " + label);
    }

    static String shown() {
        if (!(display().getCurrent() instanceof Form)) {
            // Null means the screen is no longer a form, as after an exit.
            return null;
        }
        Form form = (Form) display().getCurrent();
        StringBuilder text = new StringBuilder();
        // Only StringItem text is joined, so the direction ChoiceGroup never appears in the
        // result.
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString().trim();
    }

    @Test
    public void startShowsTheDirectionChoiceAndTheFourCommands() throws Exception {
        Form form = start();
        assertEquals("手机学英语", form.getTitle());
        ChoiceGroup choice = (ChoiceGroup) form.get(0);
        assertEquals("请选择学习类型", choice.getLabel());
        assertEquals("汉译英", choice.getString(0));
        assertEquals("英译汉", choice.getString(1));
        assertEquals(4, display().getCurrentUI().getCommandsUI().size());
        // Starting alone creates exactly one store file.
        assertEquals(1, storeFiles().size());
    }

    @Test
    public void chineseToEnglishAlternatesTheChineseLineAndTheWholeEntry() throws Exception {
        start();
        // With the default first choice, each entry takes two presses: its Chinese line, then both
        // lines.
        assertEquals(chinese(0), press("下一条"));
        assertEquals(whole(0), press("下一条"));
        assertEquals(chinese(1), press("下一条"));
        assertEquals(whole(1), press("下一条"));
    }

    @Test
    public void englishToChineseAlternatesTheEnglishLineAndTheWholeEntry() throws Exception {
        ((ChoiceGroup) start().get(0)).setSelectedIndex(1, true);
        assertEquals(english(0), press("下一条"));
        assertEquals(whole(0), press("下一条"));
        assertEquals(english(1), press("下一条"));
        assertEquals(whole(1), press("下一条"));
    }

    @Test
    public void saveKeepsOneRecordInTheStore() throws Exception {
        start();
        press("下一条");
        press("保存记录");
        // Passing false makes the open fail instead of creating an empty store.
        RecordStore store = RecordStore.openRecordStore("studyEnglish.db", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void restartResumesAfterTheSavedEntry() throws Exception {
        start();
        press("下一条");
        press("下一条");
        // After three presses entry 1's Chinese line is showing, so the restart below resumes at
        // entry 2.
        press("下一条");
        press("保存记录");
        press("直接退出");
        start();
        assertEquals(chinese(2), press("下一条"));
    }

    @Test
    public void clearMakesTheNextStartBeginAtTheFirstEntry() throws Exception {
        start();
        press("下一条");
        press("下一条");
        press("保存记录");
        // Clearing after a save must undo it, so the restart begins again at entry 0.
        press("清空记录");
        press("直接退出");
        start();
        assertEquals(chinese(0), press("下一条"));
    }

    @Test
    public void saveAfterClearIsResumedAfterARestart() throws Exception {
        start();
        press("下一条");
        press("下一条");
        press("清空记录");
        press("下一条");
        press("下一条");
        // A save made after a clear is still kept, so the restart resumes at entry 2.
        press("保存记录");
        press("直接退出");
        start();
        assertEquals(chinese(2), press("下一条"));
    }

    @Test
    public void exitWithoutSavingEndsTheMIDletAndLeavesNoStore() throws Exception {
        start();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        press("下一条");
        press("直接退出");
        // A different current MIDlet shows the exit ended the one that was running.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertTrue(storeFiles().isEmpty());
    }

    @Test
    public void readerKeepsEntriesAlignedAcrossBothReadModes() {
        TextFileReader reader = new TextFileReader();
        reader.open("1000.txt");
        assertEquals(english(0), reader.readEnglishLine());
        assertEquals(whole(0), reader.currentLine());
        // The comparison ignores whitespace around the line the reader returns.
        assertEquals(chinese(1), reader.readChineseLine().trim());
        assertEquals(whole(1), reader.currentLine().trim());
        // Two entries have been read, which counts as four lines.
        assertEquals(4, reader.getLineNumber());
    }

    @Test
    public void skipToLineStartsTheNextReadAfterThatManyLines() {
        TextFileReader reader = new TextFileReader();
        reader.open("1000.txt");
        reader.skipToLine(0);
        assertEquals(english(0), reader.readEnglishLine());
        reader.open("1000.txt");
        // Skipping four lines passes two entries, so the next Chinese read is entry 2 and the
        // count reaches 6.
        reader.skipToLine(4);
        assertEquals(chinese(2), reader.readChineseLine().trim());
        assertEquals(6, reader.getLineNumber());
    }

    @Test
    public void readsAtTheEndOfTheFileGiveNothing() {
        TextFileReader reader = new TextFileReader();
        reader.open("1000.txt");
        // Skips two lines past the end; reads then return empty strings and the count stops at the
        // file's line total.
        reader.skipToLine(lines.size() + 2);
        assertEquals("", reader.readEnglishLine());
        assertEquals("", reader.readChineseLine());
        assertEquals(lines.size(), reader.getLineNumber());
    }
}
