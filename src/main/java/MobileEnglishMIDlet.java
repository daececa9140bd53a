import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Shows one entry at a time from a text resource. Each Next press alternates between a prompt line
 * and the whole entry, and progress can be saved to RMS.
 */
public class MobileEnglishMIDlet extends MIDlet implements CommandListener {
    private Display display;                      // Main display device
    private ChoiceGroup choiceGroup;              // Direction of translation
    private Form form;                            // Main form for UI
    private TextFileReader textFileReader;        // Text file reader
    private int selectedMode; 
    private int sentenceCount = 0;                // Counter for sentence number
    private boolean showPrompt;                   // True if the next step reads a new line, false if the full line is shown
    private RecordStoreManager recordStore;             // Record store for saving progress
    private ProgressState progress;               // Current progress state
    private int pageIndex;                        // For sentence number
    private int lineIndex;

    private static final Command exitCommand = new Command("直接退出", Command.SCREEN, 2);
    private static final Command saveCommand = new Command("保存记录", Command.SCREEN, 2);
    private static final Command clearCommand = new Command("清空记录", Command.SCREEN, 2);
    private static final Command nextCommand = new Command("下一条", Command.BACK, 1);
    
    /**
     * Index order matters: selectedMode 0 prompts with the second line of an entry and 1 with the
     * first.
     */
    static final String[] directions = { "汉译英", "英译汉"  };

    private boolean firstStart;                   // First startup flag
    
    /** Creates a new instance of MobileEnglishMIDlet */
    public MobileEnglishMIDlet() {
        display = Display.getDisplay(this);
        firstStart = true;
    }
    
    //Application Lifecycle Management

    protected void startApp() { 
        // startApp runs again after every resume, so the form, reader and store are built only
        // once.
        if (firstStart) {
            form = new Form("手机学英语");
            choiceGroup = new ChoiceGroup("请选择学习类型", ChoiceGroup.EXCLUSIVE, directions, null);
            form.append(choiceGroup);
            form.addCommand(nextCommand);
            form.addCommand(exitCommand);
            form.addCommand(saveCommand);
            form.addCommand(clearCommand);
            form.setCommandListener(this);
            
            firstStart = false;

            // Initialize the TextFileReader
            textFileReader = new TextFileReader();
            textFileReader.open("1000.txt");//file path
            recordStore = new RecordStoreManager();
            recordStore.open("studyEnglish.db"); //database name
            progress = new ProgressState();
            // Must come after opening the reader, because restoring progress skips lines in that
            // reader.
            loadProgress();
            showPrompt = true;
        }
        display.setCurrent(form);
    }
    
    protected void pauseApp() {
    }
    
    protected void destroyApp(boolean unconditional) {
        recordStore.close();
        progress = null;           
    }

    // Load the user's progress
    protected final void loadProgress() {
        // With no saved record, progress keeps its zeros, and skipToLine(0) leaves the reader at
        // the start.
        recordStore.read(progress);
        if (progress != null) {      
            pageIndex = progress.page;
            lineIndex = progress.line;
            textFileReader.skipToLine(progress.filePosition);
        }
    }
    
    /**
     * Refreshes the sentence. The style of sentence is determined
     * by which option was chosen, i.e. Chinese to English or
     * English to Chinese.
     */
    protected final void refreshText() {
        // showPrompt true reads a new entry and shows only its prompt line. False shows both
        // lines of that same entry.
        if (selectedMode == 1) {
            if (showPrompt) {
                form.deleteAll();
                form.append(textFileReader.readEnglishLine());
                showPrompt = false;
            } else {
                form.deleteAll();
                form.append(textFileReader.currentLine());
                showPrompt = true;
            }
        } else if (selectedMode == 0) {
            if (showPrompt) {
                form.deleteAll();
                form.append(textFileReader.readChineseLine());
                showPrompt = false;
            } else {
                form.deleteAll();
                form.append(textFileReader.currentLine());
                showPrompt = true;
            }
        }
    }
    
    //commandAction for input devices
    public void commandAction(Command command, Displayable displayable) {
        if(command == saveCommand) {//保存按钮
            // The third value is the count of lines consumed, which loadProgress later passes to
            // skipToLine.
            progress.setProgress(pageIndex, lineIndex, textFileReader.getLineNumber());
            recordStore.write(progress);
        } else if(command == exitCommand) {//退出按钮
            destroyApp(false);
            notifyDestroyed();
        } else if(command == nextCommand) {
            sentenceCount++;
            // The choice is read once, and nulling it fixes the mode for the session.
            // refreshText's deleteAll removes the group from the form anyway.
            if(choiceGroup != null) {
                selectedMode = choiceGroup.getSelectedIndex();//选择英译汉或者是汉译英
                choiceGroup = null;
            }


            refreshText();
            // Counts every press, so each entry adds two.
            pageIndex++;

        } else if(command == clearCommand) {
            recordStore.deleteStore();
        }
    }
}
