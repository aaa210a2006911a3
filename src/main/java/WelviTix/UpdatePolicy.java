package WelviTix;

/** How the head unit sends updates of a value (Slice struct); the app sets it as it comes. */
public class UpdatePolicy implements java.io.Serializable {
}
