/*
 * Static factories that build an expression tree of Node objects (constants, indexed variables,
 * sums, differences and products) whose result comes from eval.
 */
package solsavo.viewer.presentation;

public class ConfidenceEQ
{
// Methods

   public static Node add(Node t1, Node t2)
   {
      return new SumNode(t1, t2);
   }

   /**
    * Builds t1 + x * var; for example, addConstMulVar(n, 0.5, 3, true) gives n plus 0.5 times a
    * variable node for index 3.
    */
   public static Node addConstMulVar(Node t1, double x, int t, boolean expect)
   {
      return add(t1, mul(getConst(x), getVar(t, expect)));
   }

   public static Node getConst(double c)
   {
      return new ConstantNode(c);
   }

   public static Node getVar(int i, boolean expect)
   {
      return new ArrayElementNode(i, expect);
   }

   public static Node mul(Node t1, Node t2)
   {
      return new ProductNode(t1, t2);
   }

   public static Node sub(Node t1, Node t2)
   {
      return new DifferenceNode(t1, t2);
   }

// Nested types

   public interface Node
   {
      public double eval();
   }
}
