/*
 * Picks the element for a new figure cell: ROCK with a chance of one in ten, otherwise a type from
 * codes 1 to 4, chosen evenly.
 */
package com.obbevel.quadrix.figure;

import com.obbevel.common.ui.ElementType;
import com.obbevel.common.ui.ElementTypeCodes;

public class BallGenerator {

    public static ElementType randomBall() {
        // one ball in ten is a rock
        int rndRock = (int)(10*Math.random());

        if (rndRock == 1) return ElementType.ROCK;

        return ElementTypeCodes.fromCode(1 + (int)(4*Math.random()));
    }
}
