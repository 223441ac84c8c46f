package unnamed;

public interface DecoderState
{
    int count();
    int indexOf(Span2 s);
    void emit(Object value, char[] buffer, int offset, String s);
    void bind(String targetSymbol, Span2 s);
}
