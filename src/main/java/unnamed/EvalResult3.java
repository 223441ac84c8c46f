package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.EnumSet;

public class EvalResult3 {
    private Value value;
    private Type type;
    private EnumSet<EvalFlag> flags;
    private String label;

    public EvalResult3(Value value, Type type, EnumSet<EvalFlag> evalFlags, String label){
        this.value = value; this.type = type; this.flags = evalFlags;
        this.label = label;
    }

    public Type getType(){ return type; }
    public String getLabel(){ return label; }
    public Value getValue(){ return value; }
    public boolean hasFlag(EvalFlag flag){
       return flags.contains(flag);
    }
}
