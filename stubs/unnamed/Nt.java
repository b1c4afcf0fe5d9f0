// Stands in for the media player library's track format under its short names (renamed copy):
// m is the container MIME type, n the sample MIME type; the builder b sets o0 (sample MIME
// type), e0 (language), q0 (selection flags), m0 (role flags), c0 (label), a0 (id) and builds
// with K.
package unnamed;

public final class Nt extends Format {

    public final String m;
    public final String n;

    Nt(Format.Builder builder) {
        super(builder);
        m = containerMimeType;
        n = sampleMimeType;
    }

    public static final class b extends Format.Builder {
        public b o0(String sampleMimeType) {
            setSampleMimeType(sampleMimeType);
            return this;
        }

        public b e0(String language) {
            setLanguage(language);
            return this;
        }

        public b q0(int selectionFlags) {
            setSelectionFlags(selectionFlags);
            return this;
        }

        public b m0(int roleFlags) {
            setRoleFlags(roleFlags);
            return this;
        }

        public b c0(String label) {
            setLabel(label);
            return this;
        }

        public b a0(String id) {
            setId(id);
            return this;
        }

        public Nt K() {
            return new Nt(this);
        }
    }
}
