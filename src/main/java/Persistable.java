import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Read from and write to the record store.
 */
public interface Persistable {
    /**
     * Implementations must read fields in the same order and types they write.
     */
    public void writeTo(DataOutputStream output) throws IOException;
    public void readFrom(DataInputStream input) throws IOException;    
}
