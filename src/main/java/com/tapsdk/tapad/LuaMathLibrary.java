package com.tapsdk.tapad;

/**
 * Registers the standard Lua math library in the globals and in {@code package.loaded},
 * then adds further functions (acos, asin, atan, atan2, cosh, exp, log, pow, sinh, tanh).
 */
public final class LuaMathLibrary extends NumberOps {

    @Override
    public final BaseValue registerMathLibrary(BaseValue env, BaseValue globalTable) {
        LuaTable math = new LuaTable(0, 30);
        math.set(ByteString.fromString("abs"), new NumberOps.Abs());
        math.set(ByteString.fromString("ceil"), new NumberOps.Ceil());
        math.set(ByteString.fromString("cos"), new NumberOps.Cos());
        math.set(ByteString.fromString("deg"), new NumberOps.Deg());
        math.set(ByteString.fromString("exp"), new NumberOps.Exp(this));
        math.set(ByteString.fromString("floor"), new NumberOps.Floor());
        math.set(ByteString.fromString("fmod"), new NumberOps.Fmod());
        math.set(ByteString.fromString("frexp"), new NumberOps.Frexp());
        math.set(ByteString.fromString("huge"), DoubleValue.HUGE);
        math.set(ByteString.fromString("ldexp"), new NumberOps.Ldexp());
        math.set(ByteString.fromString("max"), new NumberOps.Max());
        math.set(ByteString.fromString("min"), new NumberOps.Min());
        math.set(ByteString.fromString("modf"), new NumberOps.Modf());
        math.set(ByteString.fromString("pi"), DoubleValue.valueOf(Math.PI));

        math.set(ByteString.fromString("pow"), new NumberOps.Pow());

        NumberOps.Random random = new NumberOps.Random();

        math.set(ByteString.fromString("random"), random);
        math.set(ByteString.fromString("randomseed"), new NumberOps.RandomSeed(random));
        math.set(ByteString.fromString("rad"), new NumberOps.Rad());

        math.set(ByteString.fromString("sin"), new NumberOps.Sin());
        math.set(ByteString.fromString("sqrt"), new NumberOps.Sqrt());
        math.set(ByteString.fromString("tan"), new NumberOps.Tan());

        // Register as global "math" and in package.loaded.
        BaseValue globals = globalTable;
        globals.set(ByteString.fromString("math"), math);
        globals.get(ByteString.fromString("package")).get(ByteString.fromString("loaded")).set(ByteString.fromString("math"), math);

        BaseValue mathLib = globals.get(ByteString.fromString("math"));
        mathLib.set(ByteString.fromString("acos"), new AcosFunction());
        mathLib.set(ByteString.fromString("asin"), new AsinFunction());
        mathLib.set(ByteString.fromString("atan"), new AtanFunction());
        mathLib.set(ByteString.fromString("atan2"), new Atan2Function());
        mathLib.set(ByteString.fromString("cosh"), new CoshFunction());
        mathLib.set(ByteString.fromString("exp"), new ExpFunction());
        mathLib.set(ByteString.fromString("log"), new LogFunction());
        mathLib.set(ByteString.fromString("pow"), new PowFunction());
        mathLib.set(ByteString.fromString("sinh"), new SinhFunction());
        mathLib.set(ByteString.fromString("tanh"), new TanhFunction());
        return mathLib;
    }

    public static final class AcosFunction extends NumberOps.UnaryDoubleFunction {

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

        @Override
        public final double compute(double x) {
            return Math.exp(x);
        }
    }

    public static final class LogFunction extends NumberOps.UnaryDoubleFunction {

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
