package com.nokia.em.bts.rp.master;

/**
 * Interface for accessing radio access technology of class.
 * 
 */
public interface RadioAccessTechnology {
   
   /**
    * Sets the radio access technology type.
    * 
    * @param type radio access technology type
    */
   public void setRatType(RadioAccessTechnologyType type);
   
   /**
    * Get the radio access technology type.
    * 
    * @return radio access technology type. 
    */
   public RadioAccessTechnologyType getRatType();

}
