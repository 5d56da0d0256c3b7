package com.obbevel.common.share;

/**
 * What a game shares; the game gives none, so it is only a return type.
 */
public class ShareHelper {
}
