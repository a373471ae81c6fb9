package androidx.fragment;

public final class R {
    private R() {}

/**
 * Holds view tag ids; the private constructor below prevents instantiation.
 */
    public static final class id {
  public static int fragment_container_view_tag = 0x7f0a0227;
  public static int special_effects_controller_view_tag = 0x7f0a0442;
  public static int visible_removing_fragment_view_tag = 0x7f0a04de;

  private id() {
  }
}
}
