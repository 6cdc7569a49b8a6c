package com.mivorio.dev532887.app539953;

/**
 * The states of {@link AmpersandFilterReader}. While an entity is read ({@link #IN_AMP}) its raw text
 * collects in the output buffer and its name in the token buffer; a complete known entity replaces the
 * raw text with its character, anything else lets the raw text through unchanged.
 */
enum EntityState {
    NORMAL,
    IN_AMP,
    FLUSHING,
    FLUSHING_WITHIN_AMP;

    private static final int MAX_NAME_LENGTH = 32;

    EntityState next(char c, TextBuffer token, TextBuffer output) {
        // Outside an entity only '&' opens one, and its raw '&' starts the output buffer.
        if (this != IN_AMP) {
            if (c != '&') {
                return NORMAL;
            }
            output.append(c);
            token.clear();
            return IN_AMP;
        }
        output.append(c);
        // ';' ends the entity: "&lt;" becomes "<", while an unknown "&foo;" keeps its raw text.
        if (c == ';') {
            decode(token.toString(), output);
            token.clear();
            return FLUSHING;
        }
        // A second '&' leaves the pending raw text undecoded and starts a new name.
        if (c == '&') {
            token.clear();
            return FLUSHING_WITHIN_AMP;
        }
        // Names are capped at 32 characters; a longer one, or any other character, leaves the raw
        // text as is.
        if ((Character.isLetterOrDigit(c) || c == '#') && token.size < MAX_NAME_LENGTH) {
            token.append(c);
            return IN_AMP;
        }
        token.clear();
        return FLUSHING;
    }

    boolean hasPendingEntity() {
        return this == IN_AMP;
    }

    boolean isConsuming() {
        return this == IN_AMP;
    }

    /**
     * End of input inside an entity: decode it if its name is complete without the ';'.
     */
    static void decodeUnterminated(TextBuffer output) {
        String raw = output.toString();
        // Drops the leading '&' of the raw text: output "&amp" decodes "amp" to "&".
        decode(raw.substring(1), output);
    }

    private static void decode(String name, TextBuffer output) {
        String text = null;
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                // "#x41" and "#65" both give "A"; a bad number or code point leaves text null.
                text = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                text = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else if (name.equals("amp")) {
                text = "&";
            } else if (name.equals("lt")) {
                text = "<";
            } else if (name.equals("gt")) {
                text = ">";
            } else if (name.equals("quot")) {
                text = "\"";
            } else if (name.equals("apos")) {
                text = "'";
            } else if (name.equals("nbsp")) {
                text = "\u00a0";
            }
        } catch (IllegalArgumentException e) {
            // not a number or not a code point: keep the raw text
        }
        if (text != null) {
            // A decoded entity replaces the whole raw text.
            output.clear();
            for (int i = 0; i < text.length(); i++) {
                output.append(text.charAt(i));
            }
        }
    }
}
