package unnamed;

public final class BuildConfig {

  private String name;
  private ConnectionType type;
  private EchoState kind;
  private String label;
  private int flags;
  private int options;

  public ConnectionType getType() { 
     return type; 
  }

  public EchoState getKind() { 
     return kind; 
  }

  public String getLabel() { 
     return label; 
  }
  public String getName() { 
    return name; 
  }

  public boolean hasOption(int o) { 
    return (options & o) != 0; 
  }

  public boolean isFlag1() {
    return (flags & 1) != 0; 
  }

  public boolean isFlag4() {
    return (flags & 4) != 0; 
  }

  public boolean isFlag2() {
    return (flags & 2) != 0; 
  }

  public boolean isFlag16() {
    return (flags & 16) != 0; 
  }

  public boolean isFlag8() {
    return (flags & 8) != 0; 
  }

  static ConnectionType setType(BuildConfig config, ConnectionType type) {
    return config.type = type;
  }

  static int getFlags(BuildConfig config) {
    return config.flags;
  }

  static int setFlags(BuildConfig config, int flags) {
    return config.flags = flags;
  }

  static EchoState setKind(BuildConfig config, EchoState kind) {
    return config.kind = kind;
  }

  static String setLabel(BuildConfig config, String label) {
    return config.label = label;
  }

  static int getOptions(BuildConfig config) {
    return config.options;
  }

  static int setOptions(BuildConfig config, int options) {
    return config.options = options;
  }

  BuildConfig() {
  }

  static String setName(BuildConfig config, String name) {
    return config.name = name;
  }

  static String getLabel(BuildConfig conf) {
    return conf.label;
  }
}
