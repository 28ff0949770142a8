/*
 * Offers a drop-down of only the EIS codes whose flag is set in a boolean array indexed by the
 * EisConverter constants. Each entry pairs a code with its label, and setEis and getCurrentEis
 * translate between codes and the selection, so callers never deal with list positions.
 */
package de.evbelor.utils.eis;

import javax.swing.JComboBox;

public class EisComboBox extends JComboBox {
	
	//constructor
		public EisComboBox(boolean[] eis){
			
			// The array must have at least 18 entries, since EISURL is index 17; EIS12 and EIS13
			// are never offered whatever their flags.
			if(eis[EisConverter.EIS0]) addItem(new ComboBoxItem(EisConverter.EIS0, "PLAIN (x byte hex)"));
			if(eis[EisConverter.EIS1]) addItem(new ComboBoxItem(EisConverter.EIS1, "EIS 1 (1 bit)"));
			if(eis[EisConverter.EIS2]) addItem(new ComboBoxItem(EisConverter.EIS2, "EIS 2 (4 bit Dimming)"));
			if(eis[EisConverter.EIS3]) addItem(new ComboBoxItem(EisConverter.EIS3, "EIS 3 (3 byte time: ddd hh:mm:ss)"));
			if(eis[EisConverter.EIS4]) addItem(new ComboBoxItem(EisConverter.EIS4, "EIS 4 (3 byte date: dd.mm.yyyy)"));
			if(eis[EisConverter.EIS5]) addItem(new ComboBoxItem(EisConverter.EIS5, "EIS 5 (2 byte float)"));
			if(eis[EisConverter.EIS6]) addItem(new ComboBoxItem(EisConverter.EIS6, "EIS 6 (1 byte 0-100%)"));
			if(eis[EisConverter.EIS8]) addItem(new ComboBoxItem(EisConverter.EIS8, "EIS 8 (priority)"));
			if(eis[EisConverter.EIS9]) addItem(new ComboBoxItem(EisConverter.EIS9, "EIS 9 (32 bit float)"));
			if(eis[EisConverter.EIS10]) addItem(new ComboBoxItem(EisConverter.EIS10, "EIS 10 (16 bit integer)"));
			if(eis[EisConverter.EIS11]) addItem(new ComboBoxItem(EisConverter.EIS11, "EIS 11 (32 bit integer)"));
			if(eis[EisConverter.EIS14]) addItem(new ComboBoxItem(EisConverter.EIS14, "EIS 14u (1 byte 0-255)"));
			if(eis[EisConverter.EIS14s]) addItem(new ComboBoxItem(EisConverter.EIS14s, "EIS 14s (1 byte -128 - +127)"));
			if(eis[EisConverter.EIS15]) addItem(new ComboBoxItem(EisConverter.EIS15, "EIS 15 (String)"));
			if(eis[EisConverter.EISURL]) addItem(new ComboBoxItem(EisConverter.EISURL, "URL"));
			
		}
		
		/**
		 * Selects the first item with the code; an unknown code leaves the selection unchanged.
		 */
		public void setEis(int eis){
			for(int i = 0; i < getItemCount(); i++){
				if( ((ComboBoxItem)getItemAt(i)).getEis() == eis){
					setSelectedIndex(i);
					break;
				}
			}
		}
		
		/**
		 * Throws NullPointerException when nothing is selected, such as when every flag was false.
		 */
		public int getCurrentEis(){
			return ((ComboBoxItem)getSelectedItem()).getEis();
		}
		
		/**
		 * toString supplies the label that the default renderer shows.
		 */
		class ComboBoxItem{
			private String text;
			private int eis;
			public ComboBoxItem(int eis, String text){
				this.text = text;
				this.eis = eis;
			}
			@Override
			public String toString() {
				return text;
			}
			public int getEis(){
				return eis;
			}
		}

}
