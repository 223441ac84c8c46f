/*
 * Translates each RangeListener callback into position-tagged entries by calling the static
 * PackratCache.addFlaggedLink and PackratCache.addLink methods. Most callbacks first record one or
 * more flagged links at start positions and then plain links at end positions, choosing or
 * combining constants from boolean and sign tests on their arguments. Several callbacks route
 * through shared helpers: applyMerge, applyFlags, emitPair, setGroup and applyFrame. The class
 * keeps no per-instance state, so the same emitter can receive any number of callbacks in any
 * order.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class BytecodeEmitter implements RangeListener
{

  /**
   * Shared empty path list that applyMove passes to applyMerge; Collections.emptyList is
   * immutable, so whatever receives it must not add to it.
   */
  private static List<Cell> EMPTY = Collections.emptyList();

  /**
   * Every entry of the first list gets a flagged link, and only then every entry of the second
   * list gets a plain link; empty lists emit nothing.
   */
  @Override
  public void applyIndexOrder(List<Integer> graph, List<Integer> setCount)
  {
    for (int x : graph)
        PackratCache.addFlaggedLink(x, 235077632);
    for (int x : setCount)
      PackratCache.addLink(x, 251658240);
  }

  /**
   * Forwards every argument unchanged to setGroup, so both callbacks produce identical links.
   */
  @Override
  public void applyBlockUpdate(boolean overwrite, List<Cell> members, Cell block,
      Cell p, int count, Cell label, Cell cd) {
    setGroup(overwrite, members, block, p, count, label, cd);
  }

  /**
   * Calls applyMerge with an empty path list, phantom set and no q, so source, p and label all
   * must be non-null; a negative index skips applyMerge's type link. It then adds a flagged link
   * at source's start and a plain link at label's end.
   */
  @Override
  public void applyMove(Cell source, int group, Cell p, int index,
      Cell label) {
    applyMerge(false, EMPTY, true, source, null, group, p, index, label);
    PackratCache.addFlaggedLink(source.getStartIndex(), 503316480);
    PackratCache.addLink(label.getEndIndex(), 520093696);
  }

  
  @Override
  public void applyRange(int set, int d4b) {
    PackratCache.addFlaggedLink(set, 151060736);
    PackratCache.addLink(d4b, 100663296);
  }

  
  /**
   * deduced and combined must be non-null. mask is linked only when it is non-negative and set is
   * false, and set decides whether combined's start gets a second flagged link or a plain one.
   */
  @Override
  public void applyRemoval(Cell deduced, int mask, Cell combined,
      boolean set) {
    PackratCache.addFlaggedLink(deduced.getStartIndex(), 268435456);
    if (mask >= 0 && !set)
    {
      PackratCache.addFlaggedLink(mask, 83886080);
    }
    PackratCache.addFlaggedLink(combined.getStartIndex(), 268435456);
    if (set)
    {
      PackratCache.addFlaggedLink(combined.getStartIndex(), 553648128);
    }
    else
    {
      PackratCache.addLink(combined.getStartIndex(), 67108864);
    }
  }

  
  /**
   * Emits only when animate and defer are both false; hideRange, keepRange and applyQuad always
   * pass false for both, so their calls always emit.
   */
  @Override
  public void applyFlags(int byte1, int short1, int range, boolean animate, boolean defer) {
    if (!animate && !defer)
    {
      PackratCache.addFlaggedLink(byte1, 151782272);
      PackratCache.addLink(range, 100663296);
    }
  }

  @Override
  public void applyTriple(int set, int mask, int d4b) {
    PackratCache.addFlaggedLink(set, 151060736);
    if (mask >= 0)
    {     
      // Packs mask into bits 16 and up between fixed high and low parts, e.g. mask 3 gives
      // 0xa000000 | 0x30000 | 0x400 = 0xa030400; a negative mask takes the else branch, so it is
      // never shifted.
      PackratCache.addFlaggedLink(set, 0xa000000 | (mask << 16) | 0x400);
    }
    else
    {
      PackratCache.addFlaggedLink(set, 167772416);
    }
    PackratCache.addLink(d4b, 100663296);
    PackratCache.addLink(d4b, 369098752);
  }

  
  @Override
  public void setPosition(int b3, int d4b) {
    PackratCache.addFlaggedLink(b3, 151060736);
    PackratCache.addLink(d4b, 100663296);
    PackratCache.addLink(d4b, 369098752);
    
  }

  @Override
  public void insertEntries(int block, int grouping, int d4b, boolean multi, List<Statement> header) {
    // header is read only when multi is true, because && stops early, and its first entry is
    // linked only when it holds exactly one statement.
    PackratCache.addFlaggedLink(block, 218107904);
    
    if (multi && header.size() == 1)
      PackratCache.addLink(header.get(0).getOriginStart(), 369098752);
  }

  
  /**
   * Only p and bl decide the output: false gives one flagged link at bl, true gives two.
   */
  @Override
  public void setState(boolean p, int bl, int b2, int b3, int b4) {
    if (!p)
    {
      PackratCache.addFlaggedLink(bl, 136119296);
    }
    else
    {
      PackratCache.addFlaggedLink(bl, 134808320);
      PackratCache.addFlaggedLink(bl, 385884160);
    }
  }

  
  /**
   * Emits in a fixed order: q's start if q is given, act's start, type if non-negative, tile's
   * start, then p's start, and finally plain links at mode and tile's end. act, tile and p must be
   * non-null.
   */
  @Override
  public void applyMerge(boolean onscreen, List<Cell> pathList, boolean phantom, Cell p,
      Cell q, int mode, Cell act, int type, Cell tile) {
    
    if (q != null)
    {
      PackratCache.addFlaggedLink(q.getStartIndex(), 570425344);
    }
    PackratCache.addFlaggedLink(act.getStartIndex(), 268435456);
    if (type >= 0)
    {
      PackratCache.addFlaggedLink(type, 285212672);
    }
    PackratCache.addFlaggedLink(tile.getStartIndex(), 268435456);
    
    if (ClassAnalyzer.check(pathList))
    {
      // phantom picks the high part and the path-list check picks the low bits, e.g. phantom with
      // a passing check gives 0x20000000 | 0x10000 | 0x500 = 0x20010500, while neither gives
      // 0x1010300.
      PackratCache.addFlaggedLink(p.getStartIndex(),
          (phantom ? 536870912 : 16777216) | 0x10000 | 0x500);
    }
    else
    {
      PackratCache.addFlaggedLink(p.getStartIndex(),
          (phantom ? 536870912 : 16777216) | 0x10000 | 0x300);
    }
    
    PackratCache.addLink(mode, 50331648);
    PackratCache.addLink(tile.getEndIndex(), 100663296);
  }

  
  @Override
  public void setTriple(int set, int mask, int d4b) {
    PackratCache.addFlaggedLink(set, 151060736);
    if (mask >= 0)
    {
      // Same packing as applyTriple with a different high part, e.g. mask 3 gives 0xb030400.
      PackratCache.addFlaggedLink(set, 0xb000000 | (mask << 16) | 0x400);
    }
    else
    {
      PackratCache.addFlaggedLink(set, 184551424);
    }
    PackratCache.addLink(d4b, 100663296);
    PackratCache.addLink(d4b, 369098752);
  }

  
  @Override
  public void clearRange(int d1b, int d1b2) {
    PackratCache.addFlaggedLink(d1b, 152371456);
    PackratCache.addLink(d1b2, 100663296);
  }

  
  @Override
  public void applyBoard(int block, int bl, int byt, int d4b,
      int value, int h, int b5, int start) {
    PackratCache.addFlaggedLink(block, 151715977);
    PackratCache.addLink(start, 117440512);
    
  }

  
  @Override
  public void applyGrid(int block, int low, int startTable, int shift,
      int endTable) {
    // The sign of low picks the constant; no plain link is emitted.
    if (low >= 0)
    {
      PackratCache.addFlaggedLink(block, 135726080);
    }
    else
    {
      PackratCache.addFlaggedLink(block, 134808832);
    }
    
  }

  
  @Override
  public void resetRange(int set, int start) {
    PackratCache.addFlaggedLink(set, 151060736);
    PackratCache.addLink(start, 100663296);
    
  }

  
  @Override
  public void extendRange(int set, int start) {
    emitPair(set, start);
  }

  
  @Override
  public void applyMapping(int byte1, int bl, Cell centerStart, int mode,
      Cell centerEnd, int end) {
    // A null centerStart emits one flagged link at byte1; otherwise centerEnd must be non-null
    // too. Both paths finish with a plain link at end.
    if (centerStart == null)
    {
      PackratCache.addFlaggedLink(byte1, 151257600);
    }
    else
    {
      PackratCache.addFlaggedLink(centerStart.getStartIndex(), 268435456);
      PackratCache.addFlaggedLink(mode, 285212672);
      PackratCache.addFlaggedLink(centerEnd.getStartIndex(), 268435456);
      
      PackratCache.addFlaggedLink(byte1, 16843520);
      PackratCache.addLink(bl, 50331648);
    }
    PackratCache.addLink(end, 100663296);
  }
  
  
  @Override
  public void applyGroup(boolean onscreen, List<Cell> vectorList, Cell grouping, Cell block,
      int byt, Cell h, Cell b5, Cell start) {
    // b5 is optional; the applyMerge call that follows passes type -1, which skips the type link,
    // and needs grouping, h and start non-null.
    if (b5 != null)
    {
      PackratCache.addFlaggedLink(b5.getStartIndex(), 151257600);
      PackratCache.addLink(b5.getEndIndex(), 100663296);
    }
    applyMerge(false, vectorList, false, grouping, null, byt, h, -1, start);
  }

  
  @Override
  public void applyToggle(int start, int end, boolean flag) {
    // flag true gives 0x9010000 | 0xB00 = 0x9010B00, false gives 0x9010100.
    PackratCache.addFlaggedLink(start, 0x9010000 | (flag ? 2816 : 256));
    PackratCache.addLink(end, 100663296);
  }

  
  @Override
  public void finishRange(int block, int end) {
    PackratCache.addFlaggedLink(block, 151126528);
    PackratCache.addLink(end, 100663296);
  }

  
  @Override
  public void applyFrame(int start, int second, int third, int fourth, int fifth,
      int endTable) {
    PackratCache.addFlaggedLink(start, 151650441);
    PackratCache.addLink(endTable, 100663296);
  }

  
  @Override
  public void setFrame(int block, int second, int third, int sourceEnd, int fifth,
      int endTable) {
    PackratCache.addFlaggedLink(block, 151520256);
    PackratCache.addLink(endTable, 100663296);
  }

  
  @Override
  public void growRange(int start, int end) {
    emitPair(start, end);
  }

  /**
   * Shared by extendRange, growRange and applyRecord, which pass their two positions straight
   * through.
   */
  public void emitPair(int start, int end) {
    PackratCache.addFlaggedLink(start, 151257600);
    PackratCache.addLink(end, 100663296);
  }

  
  @Override
  public void hideRange(int start, int len) {
    applyFlags(start, 0, len, false, false);
    
  }

  
  @Override
  public void setGroup(boolean overwrite, List<Cell> lastSigs, Cell block,
      Cell grouping, int count, Cell h, Cell b5) {
    // grouping, h, b5 and block must all be non-null; b5 supplies both a start link and the
    // closing end link.
    PackratCache.addFlaggedLink(grouping.getStartIndex(), 570425344);
    PackratCache.addFlaggedLink(h.getStartIndex(), 268435456);
    PackratCache.addFlaggedLink(b5.getStartIndex(), 268435456);
    PackratCache.addFlaggedLink(block.getStartIndex(), 16844032);
    PackratCache.addLink(count, 50331648);
    PackratCache.addLink(b5.getEndIndex(), 100663296);
  }

  
  @Override
  public void indexRange(int start, int endTable) {
    PackratCache.addFlaggedLink(start, 16778752);
    PackratCache.addLink(endTable, 33554432);
  }

  
  @Override
  public void clearTriple(int start, int count, int end) {
    PackratCache.addFlaggedLink(start, 536871938);
    PackratCache.addLink(count, 50331648);
    PackratCache.addLink(end, 100663296);
  }

  
  @Override
  public void applySection(boolean signature, int start, List<Cell> sigList,
      ChainedToken current, Cell val, List<ChainedToken> fields,
      int count, int limit, int sourceEnd, int first) {
    
    if (val != null)
    {
      PackratCache.addFlaggedLink(val.getStartIndex(), 570425344);
    }
    
    
    boolean cond = ClassAnalyzer.check(sigList);
    // A passing signature check gives 0x1000000 | 0x600 = 0x1000600, a failing one 0x1000000 |
    // 0x400 | 2 = 0x1000402.
    PackratCache.addFlaggedLink(start,
      0x1000000 |
      (cond ? 1536 : 1024) |
      (cond ? 0 : 2));
    
    // A non-negative limit emits two plain links, at count and first; otherwise first alone is
    // linked with a different constant.
    if (limit >= 0)
    {
      PackratCache.addLink(count, 50331648);
      PackratCache.addLink(first, 100663296);
    }
    else
    {
      PackratCache.addLink(first, 33554432);
    }
  }

  
  @Override
  public void applyRecord(int start, Record key, int endTable) {
    emitPair(start, endTable);
  }

  
  @Override
  public void joinRange(int start, int endTable) {
    // Two flagged links at start and two plain links at endTable, the same pattern joinRange
    // shares with setPosition.
    PackratCache.addFlaggedLink(start, 151060736);
    PackratCache.addFlaggedLink(start, 167772672);
    PackratCache.addLink(endTable, 100663296);
    PackratCache.addLink(endTable, 369098752);
  }

  
  @Override
  public void applyChoices(int start, List<RefNode> options, int token,
      boolean mti, boolean right) {
    
    if (options != null)
    {
      // right & mti evaluates both operands; both true gives 0x9140000 | 0xC00 | 4 = 0x9140C04,
      // otherwise 0x9140804.
      PackratCache.addFlaggedLink(start, 0x9140000 | (right & mti ? 3072 : 2048) | 4);
      PackratCache.addLink(token, 100663296);
    }
    // Runs even when options is null, so this link can be emitted without the block above.
    if (mti && !right)
    {
      PackratCache.addFlaggedLink(start, 83886080);
    }
  }

  @Override
  public void keepRange(int start, int len) {
    applyFlags(start, 0, len, false, false);
  }

  @Override
  public void setMapping(int mask, int second, Cell num1Start,
      int mode, Cell num1End, int end) {
    PackratCache.addFlaggedLink(num1Start.getStartIndex(), 268435456);
    PackratCache.addFlaggedLink(num1End.getStartIndex(), 268435456);
    
    // A negative mode skips its link; both Cell arguments must be non-null.
    if (mode >= 0) PackratCache.addLink(mode, 352321536);
    PackratCache.addFlaggedLink(mask, 151782225);
    PackratCache.addLink(end, 100663296);
  }

  @Override
  public void applyQuad(int b1, int b2, int b3, int b4) {
    applyFlags(b1, 0, b4, false, false);
  }

  @Override
  public void lockRange(int start, int end) {
    PackratCache.addFlaggedLink(start, 152043776);
    PackratCache.addLink(end, 100663296);
    
  }

@Override
public void applyStyle(boolean sf, int start, int second, int third, int opcode,
      int sourceEnd, int endTable) {
    // sf adds 32 to the fixed value, giving 0x90c04a0 instead of 0x90c0480.
    PackratCache.addFlaggedLink(start, 0x90c0480 | (sf ? 32 : 0));
    PackratCache.addLink(endTable, 100663296);
  }

@Override
public void clearStyle(int start, int second, int third, int opcode,
      int sourceEnd, int endTable) {
    // Delegates to applyFrame, so its links come from start and endTable.
    applyFrame(start, second, third, opcode, sourceEnd, endTable);
  }

}
