package awesome.funnypictures;

// Generated code. Do not modify!
public final class Manifest {
    public static final class permission {
        /**
         * This is a generated constant, so edits here are lost on rebuild.
         */
        public static final String C2D_MESSAGE="awesome.funnypictures.permission.C2D_MESSAGE";
    }
}
