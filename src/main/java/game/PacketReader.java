/*
 * Reader thread body that turns the client's input stream into packets and hands each to the
 * listener until the client stops being connected. Each frame is a type byte and a length followed
 * by that many payload bytes; with encryption on, every byte, header included, passes through
 * decryptByteFor in stream order so the shared decrypt position stays aligned. A -27 packet
 * carries the session key and switches encryption on instead of reaching the listener. A read
 * failure while still connected closes the streams and reports a disconnect or an error.
 */
package game;

import java.io.EOFException;
import java.io.IOException;

public final class PacketReader implements Runnable {

	private SocketClient link;

	PacketReader(SocketClient linkref) {
		this.link = linkref;
	}

	public final void run() {
		try {
			int size;
			while (this.link.connected) {
				byte type = this.link.input.readByte();
				if (SocketClient.isEncrypted(link)) {
					type = SocketClient.decryptByteFor(link, type);
				}

				// Type -32 marks an extended header: the real type byte follows and the length
				// takes 4 bytes instead of 2.
				if (type == -32) {
					type = this.link.input.readByte();
					if (SocketClient.isEncrypted(link)) {
						type = SocketClient.decryptByteFor(link, type);
					}
					if (SocketClient.isEncrypted(link)) {
						size = ((SocketClient.decryptByteFor(link, this.link.input.readByte()) & 0xFF) << 24
								| ((SocketClient.decryptByteFor(link, this.link.input.readByte()) & 0xFF) << 16
										| ((SocketClient.decryptByteFor(link, this.link.input.readByte()) & 0xFF) << 8)
										| ((SocketClient.decryptByteFor(link, this.link.input.readByte()) & 0xFF))));
					} else {
						size = this.link.input.readInt();
					}
				} else if (SocketClient.isEncrypted(link)) {
					final byte raw1 = this.link.input.readByte();
					final byte raw2 = this.link.input.readByte();
					size = (((SocketClient.decryptByteFor(link, raw1) & 0xFF) << 8)
							| ((SocketClient.decryptByteFor(link, raw2) & 0xFF)));
				} else {
					size = this.link.input.readUnsignedShort();
				}

				// Only the 4-byte form can come out negative; the 2-byte forms range from 0 to
				// 65535.
				if (size < 0) {
					throw new IOException("Invalid packet size " + size);
				}

				// the buffer grows with the bytes actually received
				byte[] data = new byte[size < 4096 ? size : 4096];
				int read = 0;
				int amount = 0;
				while (amount != -1 && read < size) {
					if (read == data.length) {
						// The buffer doubles each time it fills, capped at size: for 10000 bytes
						// it goes 4096, 8192, then 10000, so the full claimed size is only
						// allocated as data actually arrives.
						final int grown = data.length * 2;
						final byte[] larger = new byte[(grown > 0 && grown < size) ? grown : size];
						System.arraycopy(data, 0, larger, 0, read);
						data = larger;
					}
					amount = this.link.input.read(data, read, data.length - read);
					if (amount > 0) {
						read += amount;
						this.link.bytesReceived += read + 5;
						final int total = this.link.bytesReceived + this.link.bytesSent;
						// Shows combined traffic in kilobytes with one digit taken from the
						// remainder: 2560 bytes gives 2 and 512 / 102 = 5, so 2.5Kb.
						this.link.rateText = (total / 1024) + "." + ((total % 1024) / 102) + "Kb";
					}
				}
				if (read < size) {
					throw new EOFException();
				}

				// The payload is decoded only once complete and after the header bytes, matching
				// the order in which writePacket encoded them.
				if (SocketClient.isEncrypted(link)) {
					for (int i = 0; i < data.length; i++) {
						data[i] = SocketClient.decryptByteFor(link, data[i]);
					}
				}
				this.link.lastActivityTime = System.currentTimeMillis();
				final Packet packet = new Packet(type, data);
				if (packet.type == -27) {
					readEncryptionKey(packet);
				} else {
					this.link.listener.onPacket(packet);
				}

			}
		} catch (final Exception ex) {
			// After closeStreams has cleared connected, a read failing on the closed stream is
			// expected and nothing is reported.
			if (this.link.connected) {
				if (this.link.socket != null) {
					this.link.closeStreams();
				}

				if (this.link.listener != null) {
					// Failures more than 500 ms after the connection was set up count as a dropped
					// link; earlier ones count as a failed connect.
					if ((System.currentTimeMillis() - SocketClient.getConnectStartTime(link)) > 500L) {
						this.link.listener.onDisconnected();
						return;
					}

					this.link.listener.onError();
				}
			}
		}
	}

	private void readEncryptionKey(final Packet packet) throws IOException {
		final byte length = packet.input().readByte();
		this.link.key = new byte[length];

		for (int i = 0; i < length; i++) {
			this.link.key[i] = packet.input().readByte();
		}

		// Each key byte is XOR-ed with the already combined byte before it, so the stored key is a
		// running XOR: received 1, 2, 4 become 1, 3, 7.
		for (int i = 0; i < this.link.key.length - 1; i++) {
			this.link.key[i + 1] ^= this.link.key[i];
		}

		SocketClient.enableEncryption(link);
	}
}
