/*
 * Lays out a rows-by-columns grid of components separated by draggable SplitHandle dividers.
 * Divider positions are kept as fractions of the inner size, so doLayout rescales them on each
 * resize, placing the dividers first and then fitting each cell between them. setGrid rebuilds the
 * children and resets the fractions to even spacing. While currentHandle is non-null, layout is
 * frozen and paint draws a highlighted bar at position.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import solsavo.Colors;

public
class SplitContainer extends JPanel
{

	/**
	 * Cache shared by every SplitHandle in all containers: the last background seen and the
	 * divider color derived from it.
	 */
	static Color lastBackground;

	static Color lastBorderColor;

	private int rows = 1;

	private int columns = 1;

	/**
	 * Scales with screen resolution, at least 3 pixels: 96 dpi gives (96 + 20) / 40 = 2, raised to
	 * 3; 200 dpi gives 5.
	 */
	int gripSize = Math.max ( 3,(ComponentUtil.getScreenResolution() + 20) / 40 );

	/**
	 * One entry per divider, each its center as a share of the inner size; for three rows they
	 * start at 1/3 and 2/3.
	 */
	double[] rowFractions;

	double[] columnFractions;

	List<JComponent> rowDividers = new ArrayList<JComponent> ( );

	List<JComponent> columnDividers = new ArrayList<JComponent> ( );

	private List<? extends Component> cells;

	SplitHandle currentHandle;

	boolean dragging;

	int origin;

	/**
	 * x of a column divider or y of a row divider, where paint draws the bar being dragged.
	 */
	int position;

	private MouseInputListener mouseListener = new SplitDragHandler( this );
 
	public
	SplitContainer ( int rowCount,int columnCount,List<? extends Component> components )
	{
		super ( );

		setGrid ( rowCount,columnCount,components );
	}

	public void doLayout ( )
	{
		Insets insets;
		int width;
		int height;
		int i;
		int row;
		int column;
		int cell;
		int top;
		int bottom;
		int left;
		int right;

		if ( currentHandle != null ) {
			return;
		}

		insets = getInsets ( );
		width = getWidth ( ) - insets.left - insets.right;
		height = getHeight ( ) - insets.top - insets.bottom;

		for ( i = 0; i < rows - 1; i++ ) {
			// Centers the grip on the fraction and rounds: height 300, fraction 0.5 and grip 3
			// give 150 - 1.5 + 0.5 = 149.
			top = insets.top + (int)( height * rowFractions [ i ] - gripSize / 2.0 + 0.5 );

			rowDividers.get ( i ).setBounds ( insets.left,top,width,gripSize );
		}

		for ( i = 0; i < columns - 1; i++ ) {
			left = insets.left + (int)( width * columnFractions [ i ] - gripSize / 2.0 + 0.5 );

			columnDividers.get ( i ).setBounds ( left,insets.top,gripSize,height );
		}

		/* Each cell fills the space between its neighboring dividers. */
		cell = 0;
		// Reads divider positions back from the bounds just set, so dividers must be placed before
		// cells; cells are taken in row-major order.
		for ( row = 0; row < rows; row++ ) {
			for ( column = 0; column < columns; column++, cell++ ) {
				if ( row == 0 ) {
					top = insets.top;
				} else {
					top = rowDividers.get ( row - 1 ).getY ( ) + gripSize;
				}

				if ( row == rows - 1 ) {
					bottom = insets.top + height;
				} else {
					bottom = rowDividers.get ( row ).getY ( );
				}

				if ( column == 0 ) {
					left = insets.left;
				} else {
					left = columnDividers.get ( column - 1 ).getX ( ) + gripSize;
				}

				if ( column == columns - 1 ) {
					right = insets.left + width;
				} else {
					right = columnDividers.get ( column ).getX ( );
				}

				cells.get ( cell ).setBounds ( left,top,right - left,bottom - top );
			}
		}
	}

	public void paint ( Graphics g )
	{			
		Rectangle rectangle;
		Insets insets;
		Theme theme;
		Graphics2D g2;

		super.paint ( g );

		if ( currentHandle == null ) {
			return;
		}
		insets = getInsets ( );

		// Kind 0 is a column divider, drawn as a vertical bar spanning the inner height.
		if ( SplitHandle.getKind ( currentHandle ) == 0 ) {

			rectangle = new Rectangle ( position,insets.top,gripSize,getHeight ( ) -
				insets.top - insets.bottom );

		} else {
			rectangle = new Rectangle ( insets.left,position,getWidth ( ) -
				insets.left - insets.right,gripSize );
		}

		g2 = (Graphics2D)g;
		theme = Theme.getInstance ( );

		g2.setColor ( theme.getNamedColor ( Colors.ANTI_FG ) );
		g2.fill ( rectangle );

		g2.setColor ( theme.getNamedColor ( Colors.FG ) );
		g2.draw ( rectangle );
	}

	public void setGrid ( int rowCount,int columnCount,List<? extends Component> components )
	{
		int i;
		int row;
		int column;
		int cell;
		SplitHandle handle;

		// Needs counts of at least 1 and a list holding at least rowCount * columnCount components
		// in row-major order.
		rows    = rowCount;
		columns = columnCount;
		cells   = components;

		/* Dividers start evenly spaced. */
		rowFractions = new double [ rows - 1 ];
		for ( i = 0; i < rows - 1; i++ ) {
			rowFractions [ i ] = (double)( i + 1 ) / rows;
		}

		columnFractions = new double [ columns - 1 ];
		for ( i = 0; i < columns - 1; i++ ) {
			columnFractions [ i ] = (double)( i + 1 ) / columns;
		}

		removeAll ( );

		columnDividers.clear ( );
		rowDividers.clear ( );

		cell = 0;
		for ( row = 0; row < rows; row++ ) {
			for ( column = 0; column < columns; column++, cell++ ) {

				add ( cells.get ( cell ) );

				// Column handles are made once, during the first row; a row handle is added after
				// each row but the first.
				if ( row == 0 && column > 0 ) {

					handle = new SplitHandle ( this,0,column - 1 );

					handle.addMouseListener ( mouseListener );
					handle.addMouseMotionListener ( mouseListener );

					columnDividers.add ( handle );

					add ( handle );
				}
			}

			if ( row > 0 ) {

				handle = new SplitHandle ( this,1,row - 1 );

				handle.addMouseListener ( mouseListener );
				handle.addMouseMotionListener ( mouseListener );

				rowDividers.add ( handle );

				add ( handle );
			}
		}

		revalidate ( );
		repaint ( );
	}


}
