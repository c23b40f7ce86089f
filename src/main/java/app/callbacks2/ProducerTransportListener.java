/*
 * Bridges a mediasoup send transport to the RTCLive socket. onConnect forwards the DTLS parameters
 * as AltconnectProducerTransport, and reaching the completed connection state emits AltPublished.
 * onProduce emits Altproduce, blocks until the produced flag for that kind becomes true, then
 * returns the shared live.producerId. onProduceData returns an empty string.
 */
package app.callbacks2;

import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;

public final class ProducerTransportListener implements SendTransport.Listener {

    public final SendTransportCreator creator;

    public  ProducerTransportListener(SendTransportCreator outer) {
        this.creator = outer;
    }
    @Override
    public void onConnect(Transport transport, String dtlsParameters) {
        try {
            // dtlsParameters arrives as a JSON string and is parsed, so the server receives a
            // nested object rather than a quoted string.
            this.creator.live.socket.emit("AltconnectProducerTransport",new JSONObject()
                    .put("dtlsParameters",new JSONObject(dtlsParameters)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionStateChange(Transport transport,String connectionState){

        if(connectionState.equals("completed")){
            this.creator.live.socket.emit("AltPublished");
        }

    }

    @Override
    public String onProduce(Transport transport, final String kind, String rtpParameters, String appData) {



        // The flag for this kind is cleared first, so the wait loop below cannot pass on a value
        // left over from an earlier produce call.
        if(kind.equals("video"))
            this.creator.live.videoProduced=false;
        else
            this.creator.live.audioProduced=false;


        try{
            // The one-time Altproduce handler is registered before emitting, so a fast reply
            // cannot arrive with no listener attached.
            this.creator.live.socket.once("Altproduce",new ProducerCreatedListener(this));
            this.creator.live.socket.emit("Altproduce",new JSONObject()
                        .put("transportId",transport.getId())
                        .put("kind",kind)
                        .put("rtpParameters",new JSONObject(rtpParameters)));
            // Wait until the server has answered with the producer id
            if(kind.equals("video")){
                do {

                }while(!this.creator.live.videoProduced);
            }else{
                do {

                }while(!this.creator.live.audioProduced);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }






        // If building the request throws, the wait is skipped and whatever producerId currently
        // holds is returned.
        return this.creator.live.producerId; }

    @Override
    public String onProduceData(
            Transport transport,
            String sctpStreamParameters,
            String label,
            String protocol,
            String appData) {
        return "";
    }
}
