/*
 * Fills one Lua table in two passes: first with NumberOps functions and constants, then, after
 * publishing it, with the extra functions defined here as thin wrappers over java.lang.Math. Each
 * nested class supplies only a compute method over doubles to a NumberOps unary or binary base.
 * The registration method returns the same table object it publishes.
 */
package com.tapsdk.tapad;

/**
 * Registers the standard Lua math library in the globals and in {@code package.loaded},
 * then adds further functions (acos, asin, atan, atan2, cosh, exp, log, pow, sinh, tanh).
 */
public final class LuaMathLibrary extends NumberOps {

    /**
     * Expects globalTable to already hold a package table with a loaded table inside, since the
     * math table is stored there as well; because both names point to one table, the second pass's
     * additions appear under both.
     */
    @Override
    public final LuaValue registerMathLibrary(LuaValue env, LuaValue globalTable) {
        // The constructor arguments 0 and 30 are a size hint for the named entries added below.
        LuaTable math = new LuaTable(0, 30);
        math.set(LuaString.valueOf("abs"), new NumberOps.Abs());
        math.set(LuaString.valueOf("ceil"), new NumberOps.Ceil());
        math.set(LuaString.valueOf("cos"), new NumberOps.Cos());
        math.set(LuaString.valueOf("deg"), new NumberOps.Deg());
        // This exp and the pow below are replaced by ExpFunction and PowFunction in the second
        // pass, so those later entries are what scripts see.
        math.set(LuaString.valueOf("exp"), new NumberOps.Exp(this));
        math.set(LuaString.valueOf("floor"), new NumberOps.Floor());
        math.set(LuaString.valueOf("fmod"), new NumberOps.Fmod());
        math.set(LuaString.valueOf("frexp"), new NumberOps.Frexp());
        math.set(LuaString.valueOf("huge"), DoubleValue.HUGE);
        math.set(LuaString.valueOf("ldexp"), new NumberOps.Ldexp());
        math.set(LuaString.valueOf("max"), new NumberOps.Max());
        math.set(LuaString.valueOf("min"), new NumberOps.Min());
        math.set(LuaString.valueOf("modf"), new NumberOps.Modf());
        math.set(LuaString.valueOf("pi"), DoubleValue.valueOf(Math.PI));

        math.set(LuaString.valueOf("pow"), new NumberOps.Pow());

        // One Random instance is passed to RandomSeed as well, so seeding acts on the same object
        // that random draws from.
        NumberOps.Random random = new NumberOps.Random();

        math.set(LuaString.valueOf("random"), random);
        math.set(LuaString.valueOf("randomseed"), new NumberOps.RandomSeed(random));
        math.set(LuaString.valueOf("rad"), new NumberOps.Rad());

        math.set(LuaString.valueOf("sin"), new NumberOps.Sin());
        math.set(LuaString.valueOf("sqrt"), new NumberOps.Sqrt());
        math.set(LuaString.valueOf("tan"), new NumberOps.Tan());

        // Register as global "math" and in package.loaded.
        globalTable.set(LuaString.valueOf("math"), math);
        globalTable.get(LuaString.valueOf("package")).get(LuaString.valueOf("loaded")).set(LuaString.valueOf("math"), math);

        // Reading math back from the globals yields the table just stored, so these sets extend it
        // in place.
        LuaValue mathLib = globalTable.get(LuaString.valueOf("math"));
        mathLib.set(LuaString.valueOf("acos"), new AcosFunction());
        mathLib.set(LuaString.valueOf("asin"), new AsinFunction());
        mathLib.set(LuaString.valueOf("atan"), new AtanFunction());
        mathLib.set(LuaString.valueOf("atan2"), new Atan2Function());
        mathLib.set(LuaString.valueOf("cosh"), new CoshFunction());
        mathLib.set(LuaString.valueOf("exp"), new ExpFunction());
        mathLib.set(LuaString.valueOf("log"), new LogFunction());
        mathLib.set(LuaString.valueOf("pow"), new PowFunction());
        mathLib.set(LuaString.valueOf("sinh"), new SinhFunction());
        mathLib.set(LuaString.valueOf("tanh"), new TanhFunction());
        return mathLib;
    }

    public static final class AcosFunction extends NumberOps.UnaryDoubleFunction {

        /**
         * Inputs outside -1 to 1 give NaN rather than an error.
         */
        @Override
        public final double compute(double x) {
            return Math.acos(x);
        }
    }

    public static final class AsinFunction extends NumberOps.UnaryDoubleFunction {

        @Override
        public final double compute(double x) {
            return Math.asin(x);
        }
    }

    public static final class AtanFunction extends NumberOps.UnaryDoubleFunction {

        @Override
        public final double compute(double x) {
            return Math.atan(x);
        }
    }

    public static final class Atan2Function extends NumberOps.BinaryDoubleFunction {

        /**
         * Arguments pass straight to Math.atan2, so the first is the y coordinate: compute(1, 0)
         * returns π/2 and compute(0, -1) returns π.
         */
        @Override
        public final double compute(double x, double y) {
            return Math.atan2(x, y);
        }
    }

    public static final class CoshFunction extends NumberOps.UnaryDoubleFunction {

        @Override
        public final double compute(double x) {
            return Math.cosh(x);
        }
    }

    public static final class ExpFunction extends NumberOps.UnaryDoubleFunction {

        /**
         * Results overflow to positive infinity for inputs above about 709.78.
         */
        @Override
        public final double compute(double x) {
            return Math.exp(x);
        }
    }

    public static final class LogFunction extends NumberOps.UnaryDoubleFunction {

        /**
         * Natural log: log(0) is negative infinity and a negative input is NaN.
         */
        @Override
        public final double compute(double x) {
            return Math.log(x);
        }
    }

    public static final class PowFunction extends NumberOps.BinaryDoubleFunction {

        @Override
        public final double compute(double x, double y) {
            return Math.pow(x, y);
        }
    }

    public static final class SinhFunction extends NumberOps.UnaryDoubleFunction {

        @Override
        public final double compute(double x) {
            return Math.sinh(x);
        }
    }

    public static final class TanhFunction extends NumberOps.UnaryDoubleFunction {

        @Override
        public final double compute(double x) {
            return Math.tanh(x);
        }
    }
}
