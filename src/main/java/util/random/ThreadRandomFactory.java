/*
 * Returns the calling thread's ThreadLocalRandom after passing it to ActionHelper.checkValue, so
 * each thread gets its own generator.
 */
package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import checks.ActionHelper;
import random.RandomBase;

public final class ThreadRandomFactory extends RandomBase {
    @Override
    public Random getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        ActionHelper.checkValue(random, "current(...)");
        return random;
    }
}
