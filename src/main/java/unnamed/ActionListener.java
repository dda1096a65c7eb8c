package unnamed;

public interface ActionListener {
    void onAction(int code, Object payload);
}
