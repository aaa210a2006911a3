package WelviTix;

/** A firmware version of the head unit (Slice struct). */
public class Version implements java.io.Serializable {
    public byte MajorVersion;
    public byte MinorVersion;
    public byte PatchVersion;

    public Version() {
    }

    public Version(byte MajorVersion, byte MinorVersion, byte PatchVersion) {
        this.MajorVersion = MajorVersion;
        this.MinorVersion = MinorVersion;
        this.PatchVersion = PatchVersion;
    }
}
