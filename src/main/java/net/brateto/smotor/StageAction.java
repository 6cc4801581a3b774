package net.brateto.smotor;

/**
 * Stage-level commands, each holding a fixed integer code from 0 to 3.
 */
public enum StageAction {
    NOP(0),
    RESET_STAGE(1),
    NEXT_STAGE(2),
    RESET_TERRAIN(3);

    private int code;

    private StageAction(int code) {
        this.code = code;
    }
}
